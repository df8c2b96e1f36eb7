/*
 * Covers two ways into an existing team: a keyword search, and scanning the team's invitation QR
 * code from a saved image. One user creates the team, and signIn then switches among three phone
 * numbers, so each phase acts as a different account against the same backend store. The QR phase
 * links two accounts through a real file: the bitmap in the admin's popup is written as PNG to the
 * app cache, and that path is then passed to the picture selector's result listener as if it had
 * been picked from the gallery. The final count of three is the creator, the keyword joiner and
 * the scanner.
 */
package com.dl.schedule.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupGuideDetailsActivity;
import com.dl.schedule.activity.group.GroupGuideScanCodeActivity;
import com.dl.schedule.activity.group.GroupJoinActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Store;

/** A second user finds the team by keyword and joins it; a third joins from the team's QR image. */
public class JoinTeamTest extends TeamScreenTest {

    @Test
    public void joinsByKeywordAndByQrImage() throws Exception {
        Store.Team team = createTeam("13800000021", "夜班护理组");

        signIn("13800000022");
        click(open(GroupGuideActivity.class, nextStarted()), R.id.ll_group_search);
        GroupJoinActivity join = open(GroupJoinActivity.class, nextStarted());
        // An empty keyword is refused with a toast, and this is checked before the real search
        // runs.
        click(join, R.id.btn_search);
        assertEquals("请输入关键字", lastToast());
        // The keyword is only part of the team's name, yet the team is still found and listed
        // below.
        type(join, R.id.et_group_name, "夜班");
        click(join, R.id.btn_search);
        RecyclerView results = join.findViewById(R.id.rv_group_result);
        // The join button of the first result row is tapped directly, and the ConfirmDialog it
        // raises is accepted next.
        results.getChildAt(0).findViewById(R.id.tv_join).performClick();
        confirm(join);
        Intent entered = nextStarted();
        assertEquals(team.id, entered.getStringExtra("team_id"));
        // With true as the default, the check passes only if the extra is present and false, so
        // someone who joins does not enter as admin.
        assertFalse(entered.getBooleanExtra("is_admin", true));

        // The admin shows the invitation QR code; its image is saved to a file.
        signIn("13800000021");
        // The main screen is opened straight from an Intent carrying team_id, not by following the
        // app's navigation.
        GroupMainActivity admin = open(GroupMainActivity.class, new Intent().putExtra("team_id", team.id));
        admin.getSupportFragmentManager().findFragmentByTag("group_manage").requireView()
                .findViewById(R.id.ll_invite_member).performClick();
        // The QR code is taken as a bitmap from the ImageView inside the popup that the invite
        // action raises.
        Bitmap qr = ((BitmapDrawable) ((ImageView) popup(admin).findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team-qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG at quality 100 is lossless, so the file holds the same pixels the popup showed.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A third user scans it from the gallery: the picker hands back the picked file.
        signIn("13800000023");
        // The camera permission is granted before the scan screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(open(GroupGuideActivity.class, nextStarted()), R.id.ll_group_scan);
        GroupGuideScanCodeActivity scan = open(GroupGuideScanCodeActivity.class, nextStarted());
        click(scan, R.id.iv_scan_image);
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // The picker's screens are not driven: the result listener that the selector holds after
        // the image button was tapped is called directly, with the saved file as the only pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        GroupGuideDetailsActivity details = open(GroupGuideDetailsActivity.class, nextStarted());
        // The string read from the image must equal the team's qcode, and it reaches the details
        // screen as the qr_code extra.
        assertEquals(team.qcode, details.getIntent().getStringExtra("qr_code"));
        details.getTitleBar().getRightView().performClick();
        confirm(details);
        assertEquals(team.id, nextStarted().getStringExtra("team_id"));
        assertEquals(3, backend.store.members(team.id).size());
        // The scanner's membership record is found through the user id looked up by phone number.
        assertNotNull(backend.store.member(team.id, backend.store.userBy(5, "13800000023").id));
    }
}
