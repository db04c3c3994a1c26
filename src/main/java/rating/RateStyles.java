package rating;

public final class RateStyles {
    public static final int CustomButtonBarButtonStyle = 2131755243;
    public static final int CustomButtonBarStyle = 2131755244;
    public static final int CustomLollipopDialogStyle;

    static {
        CustomLollipopDialogStyle = 2131755245;
    }
}
