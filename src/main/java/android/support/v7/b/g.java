/*
 * Declares int constants in two styles: most get their value in the declaration, and the rest are
 * blank finals that get their value in the static initializer. The class has no methods. Callers
 * only read the fields. Inline-initialized fields are compile-time constants, so javac copies
 * their values into the classes that use them. The static-block fields are read from this class at
 * run time.
 */
package android.support.v7.b;

/**
 * The class is final and has only static members, so code uses it by name and never extends it.
 */
public final class g
{
    /**
     * Because this field is a constant expression, a class that reads g.action0 keeps its own copy
     * of the number from when it was compiled. If this value changes, every caller must be
     * recompiled, or it will go on using the old number.
     */
    public static final int action0 = 2131624194;
    /**
     * This blank final gets no value here. The static initializer assigns it, so it is not a
     * compile-time constant. Callers read it from this class when they run, and the first read
     * starts class initialization.
     */
    public static final int action_bar;
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    public static final int action_bar_root = 2131624035;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    public static final int action_context_bar;
    public static final int action_divider = 2131624198;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter;
    public static final int action_mode_bar = 2131624037;
    public static final int action_mode_bar_stub;
    public static final int action_mode_close_button;
    public static final int activity_chooser_view_content = 2131624011;
    public static final int alertTitle;
    public static final int always = 2131623970;
    public static final int beginning = 2131623962;
    public static final int buttonPanel;
    public static final int cancel_action = 2131624195;
    public static final int checkbox = 2131624032;
    public static final int chronometer = 2131624201;
    public static final int collapseActionView = 2131623971;
    public static final int contentPanel;
    public static final int custom;
    public static final int customPanel;
    public static final int decor_content_parent;
    public static final int default_activity_button = 2131624014;
    public static final int disableHome = 2131623949;
    /**
     * This is another blank final. It is set to its number in the static block, next to the other
     * fields that lack an inline value.
     */
    public static final int edit_query;
    public static final int end = 2131623963;
    public static final int end_padder = 2131624206;
    public static final int expand_activities_button = 2131624012;
    public static final int expanded_menu = 2131624031;
    public static final int home = 2131623941;
    public static final int homeAsUp = 2131623950;
    public static final int icon;
    public static final int ifRoom = 2131623972;
    public static final int image = 2131624013;
    public static final int info = 2131624205;
    public static final int line1 = 2131624199;
    public static final int line3 = 2131624203;
    public static final int listMode = 2131623946;
    public static final int list_item;
    public static final int media_actions = 2131624197;
    public static final int middle = 2131623964;
    public static final int multiply = 2131623956;
    public static final int never = 2131623973;
    public static final int none = 2131623951;
    public static final int normal = 2131623947;
    /**
     * parentPanel, scrollIndicatorDown, scrollIndicatorUp and scrollView are blank finals. The
     * static block assigns them in the same way as the blank finals above.
     */
    public static final int parentPanel;
    public static final int progress_circular = 2131623942;
    public static final int progress_horizontal = 2131623943;
    public static final int radio = 2131624034;
    public static final int screen = 2131623957;
    public static final int scrollIndicatorDown;
    public static final int scrollIndicatorUp;
    public static final int scrollView;
    public static final int search_badge = 2131624044;
    public static final int search_bar = 2131624043;
    public static final int search_button = 2131624045;
    public static final int search_close_btn = 2131624050;
    public static final int search_edit_frame = 2131624046;
    public static final int search_go_btn = 2131624052;
    public static final int search_mag_icon = 2131624047;
    public static final int search_plate = 2131624048;
    public static final int search_src_text = 2131624049;
    public static final int search_voice_btn = 2131624053;
    public static final int select_dialog_listview = 2131624054;
    public static final int shortcut;
    public static final int showCustom = 2131623952;
    public static final int showHome = 2131623953;
    public static final int showTitle = 2131623954;
    public static final int spacer;
    public static final int split_action_bar;
    public static final int src_atop = 2131623958;
    public static final int src_in = 2131623959;
    public static final int src_over = 2131623960;
    public static final int status_bar_latest_event_content = 2131624196;
    public static final int submit_area = 2131624051;
    public static final int tabMode = 2131623948;
    public static final int text = 2131624204;
    public static final int text2 = 2131624202;
    public static final int textSpacerNoButtons;
    public static final int time = 2131624200;
    public static final int title;
    public static final int title_template;
    public static final int topPanel;
    public static final int up = 2131623945;
    public static final int useLogo = 2131623955;
    public static final int withText = 2131623974;
    public static final int wrap_content = 2131623981;

    /**
     * The Java rules for definite assignment require this block to assign each blank final exactly
     * once. If an assignment is removed, or a field is assigned twice, the class no longer
     * compiles.
     */
    static 
    {
        // The assignments may come in any order, because no field's value depends on another
        // field.
        action_bar = 2131624040;
        action_bar_activity_content = 2131623936;
        action_bar_container = 2131624039;
        action_bar_subtitle = 2131624009;
        action_bar_title = 2131624008;
        action_context_bar = 2131624041;
        action_menu_presenter = 2131623939;
        action_mode_bar_stub = 2131624036;
        action_mode_close_button = 2131624010;
        alertTitle = 2131624023;
        buttonPanel = 2131624018;
        contentPanel = 2131624024;
        custom = 2131624030;
        customPanel = 2131624029;
        decor_content_parent = 2131624038;
        edit_query = 2131624042;
        icon = 2131624016;
        list_item = 2131624015;
        parentPanel = 2131624020;
        scrollIndicatorDown = 2131624028;
        scrollIndicatorUp = 2131624025;
        scrollView = 2131624026;
        shortcut = 2131624033;
        spacer = 2131624019;
        // split_action_bar is a blank final, so it is assigned here like the others, even though
        // its number sits near the inline-initialized group.
        split_action_bar = 2131623944;
        textSpacerNoButtons = 2131624027;
        title = 2131624017;
        title_template = 2131624022;
        // topPanel is the last assignment in the block. A blank final added above must get its own
        // assignment in this block.
        topPanel = 2131624021;
    }
}
