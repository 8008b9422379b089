package hu.zaldetra.android;

public final class R$string {
    public static final int CameraPictureLoaded=2130968583;
    public static final int CameraPictureNotLoaded=2130968584;
    public static final int Cancel=2130968591;
    public static final int ChooseFile=2130968579;
    public static final int EmailBody=2130968598;
    public static final int EmailSubject=2130968597;
    public static final int FaceOffPopup=2130968601;
    public static final int FileLoaded=2130968581;
    public static final int FileNotLoaded=2130968582;
    public static final int FileNotSaved=2130968586;
    public static final int FileNotSavedDialogMessage=2130968596;
    public static final int FileNotSavedDialogTitle=2130968595;
    public static final int FileSaved=2130968585;
    public static final int No=2130968590;
    public static final int OK=2130968594;
    public static final int OverWriteDialogMessage=2130968593;
    public static final int OverWriteDialogTitle=2130968592;
    public static final int PlacarderPopup=2130968602;
    public static final int QuitDialogMessage=2130968600;
    public static final int QuitDialogTitle=2130968599;
    public static final int ResetDialogMessage=2130968588;
    public static final int ResetDialogTitle=2130968587;
    public static final int Save=2130968580;
    public static final int Yes=2130968589;
    public static final int app_name=2130968578;
    public static final int ga_api_key=2130968576;
    public static final int hello=2130968577;
}
