package com.dl.schedule.utils;

import com.blankj.utilcode.util.BusUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers every @BusUtils.Bus method of the receivers below with BusUtils, the step that
 * utilcodex's bus build plugin would generate into BusUtils (calls to its private registerBus).
 * Bus has CLASS retention, so reflection cannot see it: each receiver's class file is read instead.
 * A new receiver class must be added to RECEIVERS.
 */
public final class BusRegistry {

    /** Receiver classes, relative to com.dl.schedule. */
    private static final String[] RECEIVERS = {
            "MainActivity", "activity.LoginActivity", "activity.UserCenterActivity",
            "activity.InvoiceApplyActivity", "activity.GroupManageActivity", "activity.GroupShiftLoopActivity",
            "activity.ShiftLoopActivity", "activity.VIPSubscribeActivity", "activity.VipBuyActivity",
            "activity.group.GroupMainActivity", "activity.group.GroupListActivity",
            "activity.group.GroupCycleScheduleActivity", "activity.group.GroupScheduleSettingActivity",
            "activity.group.GroupShiftCreateActivity", "activity.group.GroupShiftEditActivity",
            "activity.group.GroupShiftManageActivity", "activity.person.PersonalMainActivity",
            "activity.person.PersonalScheduleCycleActivity", "activity.person.PersonalShiftCreateActivity",
            "activity.person.PersonalShiftEditActivity", "activity.person.PersonalShiftManageActivity",
            "fragment.FormsFragment", "fragment.GroupFormsFragment", "fragment.MyFragmentV2",
            "widget.BindTipsDialog"};

    private static final String BUS = "Lcom/blankj/utilcode/util/BusUtils$Bus;";
    private static final String PRIMITIVES = "ZIJSBDFC";
    private static final String[] PRIMITIVE_NAMES = {"boolean", "int", "long", "short", "byte", "double", "float", "char"};

    private static boolean registered;

    /**
     * Called once at start, before any BusUtils.register. Higher priorities are registered first.
     */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        try {
            List<Object[]> buses = new ArrayList<>();
            for (String receiver : RECEIVERS) {
                readBuses("com.dl.schedule." + receiver, buses);
            }
            buses.sort((a, b) -> (Integer) b[7] - (Integer) a[7]);
            Method getInstance = BusUtils.class.getDeclaredMethod("getInstance");
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            getInstance.setAccessible(true);
            registerBus.setAccessible(true);
            Object bus = getInstance.invoke(null);
            for (Object[] args : buses) {
                registerBus.invoke(bus, args);
            }
            registered = true;
        } catch (Exception e) {
            throw new IllegalStateException("BusUtils registration failed", e);
        }
    }

    /**
     * Adds {tag, className, funName, paramType, paramName, sticky, threadMode, priority} for each
     * method of the class that carries @BusUtils.Bus.
     */
    private static void readBuses(String className, List<Object[]> buses) throws Exception {
        try (InputStream stream = BusRegistry.class.getResourceAsStream("/" + className.replace('.', '/') + ".class")) {
            if (stream == null) {
                return; // not in this build
            }
            DataInputStream in = new DataInputStream(stream);
            in.skipBytes(8);
            Object[] pool = new Object[in.readUnsignedShort()];
            for (int i = 1; i < pool.length; i++) {
                int kind = in.readUnsignedByte();
                if (kind == 1) {
                    pool[i] = in.readUTF();
                } else if (kind == 3) {
                    pool[i] = in.readInt();
                } else if (kind == 5 || kind == 6) {
                    in.skipBytes(8);
                    i++;
                } else {
                    in.skipBytes(kind == 15 ? 3 : kind == 7 || kind == 8 || kind == 16 || kind == 19 || kind == 20 ? 2 : 4);
                }
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int fields = in.readUnsignedShort(); fields > 0; fields--) {
                in.skipBytes(6);
                skipAttributes(in);
            }
            for (int methods = in.readUnsignedShort(); methods > 0; methods--) {
                in.skipBytes(2);
                String name = (String) pool[in.readUnsignedShort()];
                String desc = (String) pool[in.readUnsignedShort()];
                for (int attrs = in.readUnsignedShort(); attrs > 0; attrs--) {
                    String attr = (String) pool[in.readUnsignedShort()];
                    int length = in.readInt();
                    if (!"RuntimeInvisibleAnnotations".equals(attr)) {
                        in.skipBytes(length);
                        continue;
                    }
                    for (int count = in.readUnsignedShort(); count > 0; count--) {
                        String type = (String) pool[in.readUnsignedShort()];
                        Map<String, Object> values = new HashMap<>();
                        for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                            String key = (String) pool[in.readUnsignedShort()];
                            values.put(key, readValue(in, pool));
                        }
                        if (BUS.equals(type)) {
                            String param = desc.substring(1, desc.indexOf(')'));
                            String paramType = param.isEmpty() ? "" : param.charAt(0) == 'L'
                                    ? param.substring(1, param.length() - 1).replace('/', '.')
                                    : PRIMITIVE_NAMES[PRIMITIVES.indexOf(param.charAt(0))];
                            Object sticky = values.get("sticky");
                            Object threadMode = values.get("threadMode");
                            Object priority = values.get("priority");
                            buses.add(new Object[]{values.get("tag"), className, name, paramType,
                                    param.isEmpty() ? "" : "arg", Integer.valueOf(1).equals(sticky),
                                    threadMode == null ? "POSTING" : threadMode, priority == null ? 0 : priority});
                        }
                    }
                }
            }
        }
    }

    private static void skipAttributes(DataInputStream in) throws Exception {
        for (int attrs = in.readUnsignedShort(); attrs > 0; attrs--) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    /**
     * Reads one annotation element value: a constant, or the constant name of an enum.
     */
    private static Object readValue(DataInputStream in, Object[] pool) throws Exception {
        int tag = in.readUnsignedByte();
        if (tag == 'e') {
            in.skipBytes(2);
        } else if (tag == '@') {
            in.skipBytes(2);
            for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                in.skipBytes(2);
                readValue(in, pool);
            }
            return null;
        } else if (tag == '[') {
            for (int items = in.readUnsignedShort(); items > 0; items--) {
                readValue(in, pool);
            }
            return null;
        }
        return pool[in.readUnsignedShort()];
    }
}
