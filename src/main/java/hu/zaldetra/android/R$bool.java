package hu.zaldetra.android;

public final class R$bool {
    public static final int ga_auto_activity_tracking=0x7f050002;
    public static final int ga_debug=0x7f050000;
    public static final int ga_dryRun=0x7f050001;
}
