package hu.zaldetra.android;

public final class R$id {
    public static final int RelativeLayout1=0x7f060000;
    public static final int advertiseImageView=0x7f060001;
    public static final int buttonCancel=0x7f060007;
    public static final int buttonSave=0x7f060006;
    public static final int editTextFileName=0x7f060004;
    public static final int linearLayout1=0x7f060005;
    public static final int path=0x7f060003;
    public static final int relativeLayout1=0x7f060002;
    public static final int rowtext=0x7f060008;
}
