/*
 * When a pattern is configured, this EditText adds itself as the last of its own input filters and
 * checks every edit. The constructor chooses the pattern: an explicit inputRegex wins, otherwise
 * regexType 1 to 3 picks a built-in rule, otherwise no filter is added and input is unrestricted.
 * filter rebuilds the text as it would look after the edit and accepts or rejects the edit as a
 * whole.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dl.schedule.R;

import java.util.regex.Pattern;

/**
 *    desc   : 正则输入框：只接受使整段文字仍然匹配正则的输入。
 *             正则来自 XML 属性 inputRegex，或 regexType 选定的一种常用规则。
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    /** 手机号：1 开头，最多 11 位数字 */
    private static final String REGEX_MOBILE = "1\\d{0,10}";
    /** 数字 */
    private static final String REGEX_NUMBER = "\\d*";
    /** 不含空白字符 */
    private static final String REGEX_NONBLANK = "\\S*";

    /**
     * Set only together with registering this object as a filter.
     */
    private Pattern mPattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        String regex = array.getString(R.styleable.RegexEditText_inputRegex);
        if (regex == null) {
            // regexType is read only when inputRegex is absent. 0 or any other unlisted value
            // leaves regex null.
            switch (array.getInt(R.styleable.RegexEditText_regexType, 0)) {
                case 1:
                    regex = REGEX_MOBILE;
                    break;
                case 2:
                    regex = REGEX_NUMBER;
                    break;
                case 3:
                    regex = REGEX_NONBLANK;
                    break;
                default:
                    break;
            }
        }
        array.recycle();
        if (regex != null) {
            mPattern = Pattern.compile(regex);
            // The filters already present, such as the one maxLength creates, are kept, and this
            // one is appended after them.
            InputFilter[] filters = getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = this;
            setFilters(newFilters);
        }
    }

    /**
     * 拼出修改后的整段文字，不匹配正则时拒绝这次输入
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Candidate text is the kept prefix, then the inserted slice, then the kept suffix. For
        // example, with dest 138, typing 9 at the end gives 1389, and deleting the 3 gives 18.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Empty text always passes, so the field can be cleared. matches() requires the whole
        // string to fit, so the mobile rule accepts 1 but rejects a leading 2 or a twelfth digit.
        if (result.isEmpty() || mPattern.matcher(result).matches()) {
            return null;
        }
        // The range dstart to dend is still replaced by this empty text. A plain insertion is
        // dropped, but a deletion or a replaced selection still removes its characters.
        return "";
    }
}
