/*
 * Holds a flat table of named int constants that other code uses instead of raw numbers when it
 * looks up or compares resource ids. There are no methods and no state beyond the static final
 * fields, so no call order applies. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it, and a value changed here reaches those classes
 * only after they are recompiled too. Fields group by name prefix per screen or item kind, and
 * inside a group the values are often, but not always, consecutive.
 */
package com.alberia.zipitnowmessaging;

// Resource ids for views, menu items and layout attribute values.

public final class ViewIds {
    /**
     * These three run Color, Title, Progress by value (2131624043, 2131624044, 2131624045)
     * although they are listed Color, Progress, Title; listing order has no effect, since each
     * constant is read by name and carries its own value.
     */
    public static final int accountBar_Color      = 2131624043;
    public static final int accountBar_Progress   = 2131624045;
    public static final int accountBar_Title      = 2131624044;

    /**
     * Color, Title, Lock, OffCall and Expired run 2131624046 to 2131624050, but accountItem_icon
     * is 2131624356, far outside that run, so no id in this group can be reached from another by
     * adding an offset; refer to each one by its field.
     */
    public static final int accountItem_Color     = 2131624046;
    public static final int accountItem_Title     = 2131624047;
    public static final int accountItem_icon      = 2131624356;
    public static final int accountItem_Lock      = 2131624048;
    public static final int accountItem_OffCall   = 2131624049;
    public static final int accountItem_Expired   = 2131624050;

    /**
     * Value order does not follow name order here: action_bar_activity_content is 2131623936 while
     * action0 is 2131624215, and action_mode_bar_stub (2131624022) sits one below action_mode_bar
     * (2131624023).
     */
    public static final int action0               = 2131624215;
    public static final int action_bar            = 2131624026;
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container  = 2131624025;
    public static final int action_bar_root       = 2131624021;
    public static final int action_bar_spinner    = 2131623937;
    public static final int action_bar_subtitle   = 2131623995;
    public static final int action_bar_title      = 2131623994;
    public static final int action_context_bar    = 2131624027;
    public static final int action_divider        = 2131624219;
    public static final int action_menu_divider   = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar       = 2131624023;
    public static final int action_mode_bar_stub  = 2131624022;
    public static final int action_mode_close_button = 2131623996;
    public static final int activity_chooser_view_content = 2131623997;

    /**
     * Ids from different prefixes interleave: addrBook_Color 2131624062, addrBook_displayName
     * 2131624063 and addrBook_syncCheck 2131624064 are followed by searchButton 2131624065 and
     * listView 2131624066 before addrBook_list at 2131624067, so a range test over one prefix's
     * values would also catch other fields.
     */
    public static final int addrBook_Color        = 2131624062;
    public static final int addrBook_list         = 2131624067;
    public static final int addrBook_syncCheck     = 2131624064;

    public static final int addrBook_displayName  = 2131624063;

    /**
     * By value the alert ids run color, icon, summary, description, close (2131624070 to
     * 2131624074); close is listed first but is the highest of the five.
     */
    public static final int alert_close           = 2131624074;
    public static final int alert_color           = 2131624070;
    public static final int alert_icon            = 2131624071;
    public static final int alert_summary         = 2131624072;
    public static final int alert_description     = 2131624073;

    /**
     * alertTitle is 2131624009, between topPanel 2131624007, title_template 2131624008 and
     * contentPanel 2131624010, not next to the alert_ group, so a shared word in two names says
     * nothing about where their values lie.
     */
    public static final int alertTitle            = 2131624009;

    /**
     * always, collapseActionView, ifRoom, never and withText form the run 2131623987 to
     * 2131623991; as plain ints they compare equal to a view id only by value, and if two
     * constants used as case labels in one switch ever shared a value, the Java compiler would
     * reject the switch as having a duplicate label.
     */
    public static final int always                = 2131623987;
    public static final int attachment_button     = 2131624212;

    /**
     * The failure-screen ids run Progress, lockSummary, summary, password (2131624075 to
     * 2131624078), and text, cac, current_password, new_password and new_password_confirm continue
     * straight on from 2131624079 to 2131624083.
     */
    public static final int authenticationFailure_lockSummary     = 2131624076;
    public static final int authenticationFailure_password        = 2131624078;
    public static final int authenticationFailure_Progress        = 2131624075;
    public static final int authenticationFailure_summary         = 2131624077;

    /**
     * button_bar 2131624300 is followed by back_button 2131624301, skip_button 2131624302,
     * next_button 2131624303 and loadingProgress 2131624304, so these five ids form one unbroken
     * run although their names share no prefix.
     */
    public static final int back_button           = 2131624301;
    public static final int beginning             = 2131623985;
    /**
     * bottom, center, center_horizontal, center_vertical, end, fill_vertical, left, right, start
     * and top fill the run 2131623965 to 2131623974 in that order; beginning (2131623985) and
     * middle (2131623986) lie outside it even though end belongs to it.
     */
    public static final int bottom                = 2131623965;
    public static final int button_bar            = 2131624300;
    public static final int buttonPanel           = 2131624004;
    public static final int cac                   = 2131624080;
    public static final int cancel_action         = 2131624216;
    public static final int center                = 2131623966;
    public static final int center_horizontal     = 2131623967;
    public static final int center_vertical       = 2131623968;
    public static final int checkbox              = 2131624018;
    public static final int chronometer           = 2131624222;
    /**
     * clip_horizontal 2131623980, clip_vertical 2131623981, fill 2131623982, fill_horizontal
     * 2131623983 and mini 2131623984 run on without a gap, while fill_vertical sits apart at
     * 2131623970.
     */
    public static final int clip_horizontal       = 2131623980;
    public static final int clip_vertical         = 2131623981;
    public static final int collapseActionView    = 2131623988;
    public static final int color                 = 2131624361;
    public static final int colors                = 2131624169;
    public static final int combined_list         = 2131624085;
    public static final int confirmMessage        = 2131624086;
    public static final int contactContext_delete = 2131624364;
    public static final int contactContext_edit   = 2131624372;
    public static final int contactContext_view   = 2131624363;
    /**
     * Most contact-edit fields come in Row, Label, Edit triples one apart, row lowest: for the
     * cell phone field Row is 2131624126, Label 2131624127 and Edit 2131624128, and for the first
     * name Row is 2131624094, Label 2131624095 and Edit 2131624096.
     */
    public static final int contactEdit_cellPhoneEdit           = 2131624128;
    public static final int contactEdit_cellPhoneLabel          = 2131624127;
    public static final int contactEdit_cellPhoneRow            = 2131624126;
    public static final int contactEdit_custom1Edit             = 2131624115;
    public static final int contactEdit_custom1Label            = 2131624114;
    public static final int contactEdit_custom1Row              = 2131624113;
    public static final int contactEdit_custom2Edit             = 2131624118;
    public static final int contactEdit_custom2Label            = 2131624117;
    public static final int contactEdit_custom2Row              = 2131624116;
    public static final int contactEdit_departmentEdit          = 2131624109;
    public static final int contactEdit_departmentLabel         = 2131624108;
    public static final int contactEdit_departmentRow           = 2131624107;
    public static final int contactEdit_emailGroupRow           = 2131624135;
    public static final int contactEdit_emailGroupSpacer        = 2131624137;
    public static final int contactEdit_emailGroupSpacerUnderline = 2131624138;
    public static final int contactEdit_firstEdit               = 2131624096;
    public static final int contactEdit_firstLabel              = 2131624095;
    public static final int contactEdit_firstRow                = 2131624094;
    public static final int contactEdit_homePhoneEdit           = 2131624131;
    public static final int contactEdit_homePhoneLabel          = 2131624130;
    public static final int contactEdit_homePhoneRow            = 2131624129;
    public static final int contactEdit_infoGroupRow            = 2131624100;
    /**
     * contactEdit_infoGroupRowTitle is 2131624136, inside the email group's run between
     * contactEdit_emailGroupRow 2131624135 and contactEdit_emailGroupSpacer 2131624137, not beside
     * the other info-group ids at 2131624100 to 2131624103.
     */
    public static final int contactEdit_infoGroupRowTitle       = 2131624136;
    public static final int contactEdit_infoGroupSpacer         = 2131624102;
    public static final int contactEdit_infoGroupSpacerUnderline= 2131624103;
    public static final int contactEdit_infoGroupTitle          = 2131624101;
    public static final int contactEdit_lastEdit                = 2131624099;
    public static final int contactEdit_lastLabel               = 2131624098;
    public static final int contactEdit_lastRow                 = 2131624097;
    public static final int contactEdit_locationEdit            = 2131624112;
    public static final int contactEdit_locationLabel           = 2131624111;
    public static final int contactEdit_locationRow             = 2131624110;
    public static final int contactEdit_nameGroupRow            = 2131624087;
    public static final int contactEdit_nameGroupSpacer         = 2131624089;
    public static final int contactEdit_nameGroupSpacerUnderline= 2131624090;
    public static final int contactEdit_nameGroupTitle          = 2131624088;
    public static final int contactEdit_officePhoneEdit         = 2131624125;
    public static final int contactEdit_officePhoneLabel        = 2131624124;
    public static final int contactEdit_officePhoneRow          = 2131624123;
    public static final int contactEdit_otherEmailEdit          = 2131624141;
    public static final int contactEdit_otherEmailLabel         = 2131624140;
    public static final int contactEdit_otherEmailRow           = 2131624139;
    public static final int contactEdit_otherPhoneEdit          = 2131624134;
    public static final int contactEdit_otherPhoneLabel         = 2131624133;
    public static final int contactEdit_otherPhoneRow           = 2131624132;
    public static final int contactEdit_phoneGroupRow           = 2131624119;
    public static final int contactEdit_phoneGroupSpacer        = 2131624121;
    public static final int contactEdit_phoneGroupSpacerUnderline = 2131624122;
    public static final int contactEdit_phoneGroupTitle         = 2131624120;
    public static final int contactEdit_roleEdit                = 2131624106;
    public static final int contactEdit_roleLabel               = 2131624105;
    public static final int contactEdit_roleRow                 = 2131624104;
    public static final int contactEdit_titleEdit               = 2131624093;
    public static final int contactEdit_titleLabel              = 2131624092;
    public static final int contactEdit_titleRow                = 2131624091;
    /**
     * contactItem_Color 2131624142, contactItem_Summary 2131624143 and contactItem_CheckBox
     * 2131624144 run in that value order, and contact_fragment, contactView_title,
     * contactView_info and contactView_icon follow from 2131624145 to 2131624148.
     */
    public static final int contactItem_CheckBox                = 2131624144;
    public static final int contactItem_Color                   = 2131624142;
    public static final int contactItem_Summary                 = 2131624143;
    public static final int contactView_icon                    = 2131624148;
    public static final int contactView_info                    = 2131624147;
    public static final int contactView_title                   = 2131624146;
    public static final int contact_fragment                    = 2131624145;
    /**
     * contacts_filterLayout 2131624051 is one below contacts_color 2131624052 and two below
     * contacts_filter 2131624053, and dropdown, resetButton, toolbar and tabs carry the run on to
     * 2131624057.
     */
    public static final int contacts_color                      = 2131624052;
    public static final int contacts_filter                     = 2131624053;
    public static final int contacts_filterLayout               = 2131624051;
    public static final int contacts_listView                   = 2131624151;
    public static final int contacts_searchView                 = 2131624150;
    public static final int contacts_searchViewBar              = 2131624149;
    public static final int contentPanel                        = 2131624010;
    /**
     * The context-menu style ids share the top run 2131624363 to 2131624372, mixing prefixes:
     * contactContext_view and contactContext_delete open it, conversation and page entries fill
     * the middle, and contactContext_edit closes it at 2131624372.
     */
    public static final int conversationContext_erase           = 2131624366;
    /**
     * The conversation ids run recipientBar, entryColor, recipients, messageList, composeRow,
     * composeRowDivider, attachmentLayout from 2131624205 to 2131624211, and attachment_button,
     * conversation_message and send_button continue through 2131624214.
     */
    public static final int conversation_attachmentLayout       = 2131624211;
    public static final int conversation_composeRow             = 2131624209;
    public static final int conversation_composeRowDivider      = 2131624210;
    public static final int conversation_create_address_book    = 2131624365;
    public static final int conversation_entryColor             = 2131624206;
    public static final int conversation_fragment               = 2131624153;
    public static final int conversation_message                = 2131624213;
    public static final int conversation_messageList            = 2131624208;
    public static final int conversation_recipientBar           = 2131624205;
    public static final int conversation_recipients             = 2131624207;
    public static final int conversation_rename                 = 2131624367;
    public static final int current_password      = 2131624081;
    public static final int custom                = 2131624016;
    public static final int customPanel           = 2131624015;
    public static final int decor_content_parent  = 2131624024;
    public static final int default_activity_button = 2131624000;
    /**
     * design_menu_item_action_area_stub 2131624166 is one below design_menu_item_action_area
     * 2131624167, and touch_outside 2131624159 sits one below design_bottom_sheet 2131624160.
     */
    public static final int design_bottom_sheet   = 2131624160;
    public static final int design_menu_item_action_area          = 2131624167;
    public static final int design_menu_item_action_area_stub     = 2131624166;
    public static final int design_menu_item_text = 2131624165;
    public static final int design_navigation_view= 2131624164;
    /**
     * listMode, normal and tabMode (2131623947 to 2131623949) are followed by disableHome,
     * homeAsUp, none, showCustom, showHome, showTitle and useLogo in the unbroken run 2131623950
     * to 2131623956.
     */
    public static final int disableHome           = 2131623950;
    public static final int dropdown              = 2131624054;
    public static final int edit_query            = 2131624028;
    public static final int empty                 = 2131624168;
    public static final int end                   = 2131623969;
    public static final int end_padder            = 2131624226;
    /**
     * enterAlways, enterAlwaysCollapsed, exitUntilCollapsed, scroll, snap, wrap_content, parallax
     * and pin take 2131623957 to 2131623964 in that order, which is not name order.
     */
    public static final int enterAlways           = 2131623957;
    public static final int enterAlwaysCollapsed  = 2131623958;
    public static final int exitUntilCollapsed    = 2131623959;
    public static final int expand_activities_button = 2131623998;
    public static final int expanded_menu         = 2131624017;
    public static final int fill                  = 2131623982;
    public static final int fill_horizontal       = 2131623983;
    public static final int fill_vertical         = 2131623970;
    public static final int filter                = 2131624084;
    /**
     * filterAccount_color 2131624191 and filterAccount_text 2131624192 come before
     * filterAccount_checkBox 2131624193, and the messageFilter and filterType ids run on from
     * 2131624194 to 2131624197.
     */
    public static final int filterAccount_checkBox= 2131624193;
    public static final int filterAccount_color   = 2131624191;
    public static final int filterAccount_text    = 2131624192;
    public static final int filterItem_Color      = 2131624171;
    public static final int filterItem_Text       = 2131624172;
    public static final int filterType_radioButton= 2131624197;
    public static final int filterType_text       = 2131624196;
    public static final int fixed                 = 2131623992;
    /**
     * freeResponse 2131624347 and freeResponseCheck 2131624348 fall between
     * sendPage_currentResponseOptions 2131624346 and sendPage_message 2131624349, inside the
     * send-page run.
     */
    public static final int freeResponse          = 2131624347;
    public static final int freeResponseCheck     = 2131624348;
    public static final int globalSearch_listView = 2131624174;
    public static final int globalSearch_searchView = 2131624173;
    public static final int home                  = 2131623940;
    public static final int homeAsUp              = 2131623951;
    public static final int htmlDialog_textView   = 2131624178;
    public static final int icon                  = 2131624002;
    public static final int ifRoom                = 2131623989;
    public static final int image                 = 2131623999;
    public static final int image_activity_image  = 2131624175;
    public static final int imageView             = 2131624176;
    public static final int info                  = 2131624225;
    public static final int item_touch_helper_previous_elevation = 2131623941;
    public static final int left                  = 2131623971;
    public static final int license_layout        = 2131624180;
    public static final int license_scroll        = 2131624179;
    /**
     * line1, time, chronometer, text2, line3, info and end_padder fill 2131624220 to 2131624226 in
     * that order, so value order here differs from name order.
     */
    public static final int line1                 = 2131624220;
    public static final int line3                 = 2131624224;
    public static final int list                  = 2131624068;
    public static final int listMode              = 2131623947;
    public static final int listView              = 2131624066;
    public static final int list_item             = 2131624001;
    public static final int loadingMessage        = 2131624181;
    public static final int loadingProgress       = 2131624304;
    public static final int lockNotify_clickLayout= 2131624069;
    /**
     * loginButton has no login_ prefix, yet its value 2131624187 lies inside the login run, which
     * goes scrollView, logo, cacEdit, usernameEdit, passwordEdit, loginButton, forgotButton,
     * divider, title_layout from 2131624182 to 2131624190.
     */
    public static final int loginButton           = 2131624187;
    public static final int login_cacEdit         = 2131624184;
    public static final int login_divider         = 2131624189;
    public static final int login_forgotButton    = 2131624188;
    public static final int login_logo            = 2131624183;
    public static final int login_passwordEdit    = 2131624186;
    public static final int login_scrollView      = 2131624182;
    public static final int login_title_layout    = 2131624190;
    public static final int login_usernameEdit    = 2131624185;
    public static final int main_columnOne        = 2131624059;
    public static final int main_detail           = 2131624058;
    public static final int media_actions         = 2131624218;
    public static final int menu                  = 2131624060;
    public static final int messageFilter_cacList = 2131624194;
    public static final int messageFilter_typeList= 2131624195;
    /**
     * messageItem ids run Color, Icon, Sender, Count, Sent, Subject from 2131624198 to 2131624203,
     * and messagelist_List 2131624204 follows, but messagelist_Locks is 2131624152, far from its
     * partner.
     */
    public static final int messageItem_Color     = 2131624198;
    public static final int messageItem_Count     = 2131624201;
    public static final int messageItem_Icon      = 2131624199;
    public static final int messageItem_Sender    = 2131624200;
    public static final int messageItem_Sent      = 2131624202;
    public static final int messageItem_Subject   = 2131624203;
    /**
     * message_background, message_text, message_progressBar, message_attachment and message_status
     * run from 2131624154 to 2131624158 in that order.
     */
    public static final int message_attachment    = 2131624157;
    public static final int message_background    = 2131624154;
    public static final int message_progressBar   = 2131624156;
    public static final int message_status        = 2131624158;
    public static final int message_text          = 2131624155;
    public static final int messagelist_List      = 2131624204;
    public static final int messagelist_Locks     = 2131624152;
    public static final int messages_filter       = 2131624061;
    public static final int middle                = 2131623986;
    public static final int mini                  = 2131623984;
    public static final int multiply              = 2131623975;
    public static final int navigation_header_container= 2131624163;
    public static final int never                 = 2131623990;
    public static final int new_password          = 2131624082;
    public static final int new_password_confirm  = 2131624083;
    public static final int next_button           = 2131624303;
    public static final int none                  = 2131623952;
    public static final int normal                = 2131623948;
    public static final int number                = 2131624362;
    public static final int pageContext_delete    = 2131624368;
    public static final int pageRequestContext_delete = 2131624371;
    public static final int pageRequestContext_template = 2131624369;
    public static final int pageRequest_create_address_book = 2131624370;
    public static final int pageResponse_text     = 2131624245;
    /**
     * Each status-detail label has its text id one above it: response 2131624282 and responseText
     * 2131624283, delivered 2131624288 and deliveredText 2131624289.
     */
    public static final int pageStatusDetail_delivered = 2131624288;
    public static final int pageStatusDetail_deliveredText = 2131624289;
    public static final int pageStatusDetail_response = 2131624282;
    public static final int pageStatusDetail_responseText = 2131624283;
    public static final int pageStatusDetail_responseTime = 2131624284;
    public static final int pageStatusDetail_responseTimeText = 2131624285;
    public static final int pageStatusDetail_status           = 2131624286;
    public static final int pageStatusDetail_statusText       = 2131624287;
    /**
     * Title ids do not keep one side of their value ids: statusTitle 2131624250 is below status
     * 2131624251, but respondedTitle 2131624263 is above responded 2131624262 and
     * awaitingResponseTitle 2131624265 above awaitingResponse 2131624264, so no title id can be
     * got by adding or subtracting one.
     */
    public static final int pageStatus_attachments            = 2131624261;
    public static final int pageStatus_awaitingResponse       = 2131624264;
    public static final int pageStatus_awaitingResponseTitle  = 2131624265;
    public static final int pageStatus_endOfFragment          = 2131624274;
    public static final int pageStatus_expiration         = 2131624254;
    public static final int pageStatus_expirationLayout   = 2131624252;
    public static final int pageStatus_expirationTitle    = 2131624253;
    public static final int pageStatus_failedGroups       = 2131624273;
    public static final int pageStatus_failedUsers        = 2131624272;
    public static final int pageStatus_groups             = 2131624270;
    public static final int pageStatus_groupsNotAuthorizedToPage  = 2131624271;
    public static final int pageStatus_message            = 2131624249;
    public static final int pageStatus_notAuthorizedToPage= 2131624268;
    public static final int pageStatus_priority           = 2131624257;
    public static final int pageStatus_priorityLayout     = 2131624255;
    public static final int pageStatus_priorityTitle      = 2131624256;
    public static final int pageStatus_responded          = 2131624262;
    public static final int pageStatus_respondedTitle     = 2131624263;
    public static final int pageStatus_responseNotAvailable       = 2131624266;
    public static final int pageStatus_responseUnavailableTitle   = 2131624267;
    public static final int pageStatus_scrollView         = 2131624247;
    public static final int pageStatus_status             = 2131624251;
    public static final int pageStatus_statusTitle        = 2131624250;
    public static final int pageStatus_tableLayout        = 2131624248;
    public static final int pageStatus_unauthorizedTitle  = 2131624269;
    public static final int pageStatus_workflowLayout     = 2131624258;
    public static final int pageStatus_workflowText       = 2131624260;
    public static final int pageStatus_workflowTitle      = 2131624259;
    /**
     * The page ids run fragment, scrollView, Layout, deliveryLayout, Sender, Sent, Subject,
     * attachmentLayout, Summary, customResponse, Entry, Submit, responsesLayout, responsesSummary
     * and responses from 2131624227 to 2131624241.
     */
    public static final int page_attachmentLayout     = 2131624234;
    public static final int page_customResponse       = 2131624236;
    public static final int page_customResponseEntry  = 2131624237;
    public static final int page_customResponseSubmit = 2131624238;
    public static final int page_deliveryLayout       = 2131624230;
    public static final int page_fragment             = 2131624227;
    public static final int page_Layout               = 2131624229;
    public static final int page_Sender               = 2131624231;
    public static final int page_Sent                 = 2131624232;
    public static final int page_Subject              = 2131624233;
    public static final int page_scrollView           = 2131624228;
    public static final int page_status_fragment      = 2131624246;
    public static final int page_Summary              = 2131624235;
    public static final int page_responses            = 2131624241;
    public static final int page_responsesLayout      = 2131624239;
    public static final int page_responsesSummary     = 2131624240;
    /**
     * pagingItem ids go Color, icon, text, sent, status from 2131624275 to 2131624279, and
     * pagingList_List and pagingList_Locks follow at 2131624280 and 2131624281.
     */
    public static final int pagingItem_Color          = 2131624275;
    public static final int pagingItem_icon           = 2131624276;
    public static final int pagingItem_sent           = 2131624278;
    public static final int pagingItem_status         = 2131624279;
    public static final int pagingItem_text           = 2131624277;
    public static final int pagingList_List           = 2131624280;
    public static final int pagingList_Locks          = 2131624281;
    public static final int pagingRecipientItem_color = 2131624242;
    public static final int pagingRecipientItem_deleteImage   = 2131624244;
    public static final int pagingRecipientItem_title         = 2131624243;
    public static final int pagingUserItem_checkBox  = 2131624292;
    public static final int pagingUserItem_color     = 2131624290;
    public static final int pagingUserItem_title     = 2131624291;
    public static final int pagingUserSelect_listView= 2131624294;
    public static final int pagingUserSelect_searchView = 2131624293;
    public static final int parallax              = 2131623963;
    public static final int parentPanel           = 2131624006;
    /**
     * pdf_activity_pager, pdf_activity_progress, pdf_page_outline and pdf_page_image run
     * 2131624295 to 2131624298, directly after pagingUserSelect_listView 2131624294 and before
     * preference_Holder 2131624299.
     */
    public static final int pdf_activity_pager    = 2131624295;
    public static final int pdf_activity_progress = 2131624296;
    public static final int pdf_page_outline      = 2131624297;
    public static final int pdf_page_image        = 2131624298;
    public static final int pin                   = 2131623964;
    public static final int preference_Holder     = 2131624299;
    public static final int preview_checked       = 2131624042;
    public static final int preview_unchecked     = 2131624041;
    public static final int progressBar           = 2131624177;
    public static final int progress_circular     = 2131623942;
    public static final int progress_horizontal   = 2131623943;
    public static final int radio                 = 2131624020;
    public static final int recipient_text        = 2131624305;
    public static final int resetButton           = 2131624055;
    /**
     * The resolve ids run options, then three choices, from 2131624306 to 2131624309; the
     * multi-recipient variant puts recipients 2131624310 below options 2131624311, the reverse of
     * its listing.
     */
    public static final int resolveConvoMember_options = 2131624306;
    public static final int resolveConvoMember_zipitChat = 2131624307;
    public static final int resolveConvoMember_zipitSms  = 2131624308;
    public static final int resolveConvoMember_useAsDefault= 2131624309;
    public static final int resolveMultiCacConvoMember_options    = 2131624311;
    public static final int resolveMultiCacConvoMember_recipients = 2131624310;
    public static final int reusePage_followUp    = 2131624314;
    public static final int reusePage_includeMessage= 2131624312;
    public static final int reusePage_includeResponses= 2131624313;
    public static final int right                 = 2131623972;
    public static final int screen                = 2131623976;
    /**
     * screensaverLock ids run Summary, password, cancel, unlock from 2131624316 to 2131624319,
     * just after template_name 2131624315.
     */
    public static final int screensaverLock_Summary = 2131624316;
    public static final int screensaverLock_cancel = 2131624318;
    public static final int screensaverLock_password = 2131624317;
    public static final int screensaverLock_unlock = 2131624319;
    public static final int scroll                = 2131623960;
    public static final int scrollIndicatorDown   = 2131624014;
    public static final int scrollIndicatorUp     = 2131624011;
    public static final int scrollView            = 2131624012;
    public static final int scrollable            = 2131623993;
    public static final int searchButton          = 2131624065;
    public static final int searchEdit            = 2131624170;
    /**
     * searchItem_syncStatus 2131624322 sits below searchItem_syncCheck 2131624323, and
     * search_Query 2131624324 sits below search_Clear 2131624325, though each pair is listed the
     * other way round.
     */
    public static final int searchItem_Color      = 2131624320;
    public static final int searchItem_displayName = 2131624321;
    public static final int searchItem_syncCheck  = 2131624323;
    public static final int searchItem_syncStatus = 2131624322;
    public static final int search_Clear          = 2131624325;
    public static final int search_Query          = 2131624324;
    /**
     * The search bar ids run bar, badge, button, edit_frame, mag_icon, plate, src_text, close_btn,
     * submit_area, go_btn, voice_btn from 2131624029 to 2131624039, with submit_area at 2131624037
     * inside the run despite its name.
     */
    public static final int search_badge          = 2131624030;
    public static final int search_bar            = 2131624029;
    public static final int search_button         = 2131624031;
    public static final int search_close_btn      = 2131624036;
    public static final int search_edit_frame     = 2131624032;
    public static final int search_go_btn         = 2131624038;
    public static final int search_mag_icon       = 2131624033;
    public static final int search_plate          = 2131624034;
    public static final int search_src_text       = 2131624035;
    public static final int search_voice_btn      = 2131624039;
    public static final int select_dialog_listview= 2131624040;
    /**
     * Each send-page setting has its current-value id one above it: template 2131624328 and
     * currentTemplate 2131624329, workflow 2131624336 and currentWorkflow 2131624337, up to
     * responseOptions 2131624345 and currentResponseOptions 2131624346; still read each by name.
     */
    public static final int sendPage_addGroups            = 2131624330;
    public static final int sendPage_addUsers             = 2131624333;
    public static final int sendPage_attachList           = 2131624340;
    public static final int sendPage_attachListNone       = 2131624339;
    public static final int sendPage_attachments          = 2131624338;
    public static final int sendPage_currentExpiration    = 2131624344;
    public static final int sendPage_currentPriority      = 2131624342;
    public static final int sendPage_currentResponseOptions= 2131624346;
    public static final int sendPage_currentTemplate      = 2131624329;
    public static final int sendPage_currentWorkflow      = 2131624337;
    public static final int sendPage_expiration           = 2131624343;
    public static final int sendPage_groupsList           = 2131624332;
    public static final int sendPage_noGroups             = 2131624331;
    public static final int sendPage_mainLayout           = 2131624327;
    public static final int sendPage_message              = 2131624349;
    public static final int sendPage_priority             = 2131624341;
    public static final int sendPage_responseOptions      = 2131624345;
    public static final int sendPage_scrollView           = 2131624326;
    public static final int sendPage_template             = 2131624328;
    public static final int sendPage_usersList            = 2131624335;
    public static final int sendPage_noUsers              = 2131624334;
    public static final int sendPage_workflow             = 2131624336;
    public static final int send_button               = 2131624214;
    public static final int shortcut                  = 2131624019;
    public static final int showCustom                = 2131623953;
    public static final int showHome                  = 2131623954;
    public static final int showTitle                 = 2131623955;
    public static final int skip_button               = 2131624302;
    public static final int snackbar_action           = 2131624162;
    public static final int snackbar_text             = 2131624161;
    public static final int snap                      = 2131623961;
    public static final int spacer                    = 2131624005;
    public static final int split_action_bar          = 2131623944;
    /**
     * multiply, screen, src_atop, src_in and src_over fill the run 2131623975 to 2131623979 in
     * that order.
     */
    public static final int src_atop                  = 2131623977;
    public static final int src_in                    = 2131623978;
    public static final int src_over                  = 2131623979;
    public static final int start                     = 2131623973;
    /**
     * start_subtitle 2131624351 is one above start_title 2131624350, and the stylishSelection and
     * suggestion ids follow in title-first or name-first order through 2131624355.
     */
    public static final int start_subtitle            = 2131624351;
    public static final int start_title               = 2131624350;
    public static final int status_bar_latest_event_content = 2131624217;
    public static final int stylishSelection_icon     = 2131624353;
    public static final int stylishSelection_title    = 2131624352;
    public static final int submit_area               = 2131624037;
    public static final int suggestion_address        = 2131624355;
    public static final int suggestion_name           = 2131624354;
    public static final int tabMode                   = 2131623949;
    public static final int tabs                      = 2131624057;
    public static final int template_item_info        = 2131624358;
    public static final int template_item_name        = 2131624357;
    public static final int template_name             = 2131624315;
    public static final int text                      = 2131624079;
    public static final int text2                     = 2131624223;
    public static final int textSpacerNoButtons       = 2131624013;
    public static final int thread_fragment           = 2131624359;
    public static final int time                      = 2131624221;
    public static final int title_template            = 2131624008;
    public static final int title                     = 2131624003;
    public static final int toolbar                   = 2131624056;
    public static final int top                       = 2131623974;
    public static final int topPanel                  = 2131624007;
    public static final int touch_outside             = 2131624159;
    public static final int up                        = 2131623945;
    public static final int useLogo                   = 2131623956;
    public static final int view_offset_helper        = 2131623946;
    public static final int withText                  = 2131623991;
    public static final int wrap_content              = 2131623962;
    /**
     * zipitText1 is listed last, but its value 2131624360 is below several others, such as
     * contactContext_edit at 2131624372, so listing order gives no hint of value range.
     */
    public static final int zipitText1                = 2131624360;
}
