/*
 * Holds 102 int constants whose names spell out their own values in hexadecimal. For example,
 * res7f060021 is 0x7f060021, which is 2131099681. Together they cover every value from 0x7f060000
 * to 0x7f060065 exactly once, declared in no numeric order, and the class has no methods or state.
 * They are static final primitives set from literals, so the compiler copies each value into any
 * class that reads it, and a changed value reaches callers only once they are recompiled.
 */
package com.talletia.eltalor;

/**
 * Android resource ids, named after their raw values.
 */
public final class ResourceIds {

    /**
     * Worked example of the naming rule: 0x7f060000 is 2131099648 and 0x21 is 33, so this value is
     * 2131099648 plus 33. A new constant must keep its name and value in step the same way.
     */
    public static final int res7f060021 = 2131099681;

    public static final int res7f060028 = 2131099688;

    public static final int res7f060007 = 2131099655;

    public static final int res7f060013 = 2131099667;

    public static final int res7f060008 = 2131099656;

    /**
     * 0x65 is 101, the largest offset here, giving 2131099749; nothing in the class stops a
     * constant outside this run from being added.
     */
    public static final int res7f060065 = 2131099749;

    /**
     * Neighbouring declarations need not be neighbouring values: 0x3c (60) comes before 0x3b (59),
     * so find a constant by its name rather than its position.
     */
    public static final int res7f06003c = 2131099708;

    public static final int res7f06003b = 2131099707;

    public static final int res7f06000b = 2131099659;

    public static final int res7f06000c = 2131099660;

    public static final int res7f060009 = 2131099657;

    public static final int res7f06000a = 2131099658;

    public static final int res7f06002a = 2131099690;

    public static final int res7f060036 = 2131099702;

    public static final int res7f06003a = 2131099706;

    public static final int res7f060039 = 2131099705;

    public static final int res7f06005e = 2131099742;

    public static final int res7f060044 = 2131099716;

    public static final int res7f060041 = 2131099713;

    public static final int res7f060016 = 2131099670;

    public static final int res7f060015 = 2131099669;

    public static final int res7f060014 = 2131099668;

    public static final int res7f060024 = 2131099684;

    public static final int res7f060025 = 2131099685;

    public static final int res7f06001c = 2131099676;

    public static final int res7f060033 = 2131099699;

    public static final int res7f060034 = 2131099700;

    public static final int res7f060063 = 2131099747;

    public static final int res7f06001b = 2131099675;

    public static final int res7f06004e = 2131099726;

    public static final int res7f06001f = 2131099679;

    public static final int res7f06004d = 2131099725;

    public static final int res7f06004f = 2131099727;

    public static final int res7f06001d = 2131099677;

    public static final int res7f06004c = 2131099724;

    public static final int res7f06001e = 2131099678;

    /**
     * 0x10 is 16, not 10, so the value is 2131099664; reading the name's digits as decimal would
     * give the wrong number.
     */
    public static final int res7f060010 = 2131099664;

    public static final int res7f06005a = 2131099738;

    public static final int res7f06005b = 2131099739;

    public static final int res7f06005c = 2131099740;

    public static final int res7f060059 = 2131099737;

    public static final int res7f060019 = 2131099673;

    public static final int res7f060051 = 2131099729;

    public static final int res7f060058 = 2131099736;

    public static final int res7f060050 = 2131099728;

    public static final int res7f060056 = 2131099734;

    public static final int res7f060055 = 2131099733;

    public static final int res7f060057 = 2131099735;

    public static final int res7f060054 = 2131099732;

    public static final int res7f060053 = 2131099731;

    public static final int res7f060052 = 2131099730;

    public static final int res7f060048 = 2131099720;

    public static final int res7f060049 = 2131099721;

    public static final int res7f060047 = 2131099719;

    public static final int res7f06000d = 2131099661;

    public static final int res7f060042 = 2131099714;

    public static final int res7f060017 = 2131099671;

    public static final int res7f060029 = 2131099689;

    public static final int res7f060026 = 2131099686;

    public static final int res7f060027 = 2131099687;

    public static final int res7f060018 = 2131099672;

    public static final int res7f06002c = 2131099692;

    public static final int res7f060060 = 2131099744;

    public static final int res7f060035 = 2131099701;

    public static final int res7f060037 = 2131099703;

    public static final int res7f060030 = 2131099696;

    public static final int res7f06000e = 2131099662;

    public static final int res7f06004a = 2131099722;

    public static final int res7f06001a = 2131099674;

    public static final int res7f060032 = 2131099698;

    public static final int res7f06003e = 2131099710;

    public static final int res7f06005f = 2131099743;

    public static final int res7f060043 = 2131099715;

    public static final int res7f06003f = 2131099711;

    public static final int res7f060064 = 2131099748;

    public static final int res7f060022 = 2131099682;

    public static final int res7f06004b = 2131099723;

    public static final int res7f060038 = 2131099704;

    public static final int res7f060011 = 2131099665;

    /**
     * 0x01 to 0x03 follow in order here, 2131099649 to 2131099651, since each step of one in the
     * name adds one to the value.
     */
    public static final int res7f060001 = 2131099649;

    public static final int res7f060002 = 2131099650;

    public static final int res7f060003 = 2131099651;

    public static final int res7f060061 = 2131099745;

    public static final int res7f060012 = 2131099666;

    public static final int res7f06002f = 2131099695;

    public static final int res7f06003d = 2131099709;

    public static final int res7f060062 = 2131099746;

    public static final int res7f06002e = 2131099694;

    public static final int res7f06002d = 2131099693;

    public static final int res7f060023 = 2131099683;

    public static final int res7f060020 = 2131099680;

    public static final int res7f060040 = 2131099712;

    /**
     * The base of the run: offset 0 gives 2131099648, and every other constant in the class is
     * this value plus its last two hex digits.
     */
    public static final int res7f060000 = 2131099648;

    public static final int res7f060031 = 2131099697;

    public static final int res7f060046 = 2131099718;

    public static final int res7f06005d = 2131099741;

    public static final int res7f06002b = 2131099691;

    public static final int res7f060045 = 2131099717;

    public static final int res7f060004 = 2131099652;

    public static final int res7f060006 = 2131099654;

    public static final int res7f060005 = 2131099653;

    /**
     * 0x0f is 15, giving 2131099663; it closes the declarations but, as with the rest, its
     * position says nothing about its size.
     */
    public static final int res7f06000f = 2131099663;

}
