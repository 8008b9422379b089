package hu.zaldetra.android;

public final class R$layout {
    public static final int advertise=0x7f030000;
    public static final int filebrowser=0x7f030001;
    public static final int row=0x7f030002;
}
