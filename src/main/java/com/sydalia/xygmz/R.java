package com.sydalia.xygmz;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int btn_main_top_all_rotate = 0x7f010012;

    public static int dialog_from_bottom_anim_in = 0x7f01001f;

    public static int dialog_from_bottom_anim_out = 0x7f010020;

    public static int dialog_from_top_anim_in = 0x7f010021;

    public static int dialog_from_top_anim_out = 0x7f010022;

    public static int dialog_scale_anim_in = 0x7f010023;

    public static int dialog_scale_anim_out = 0x7f010024;

    public static int loading_animation = 0x7f01002a;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int black_2B2B2D = 0x7f060022;

    public static int black_474747 = 0x7f060023;

    public static int black_top = 0x7f060024;

    public static int blue_123C85FF = 0x7f060025;

    public static int blue_263C85FF = 0x7f060026;

    public static int blue_28C0E2 = 0x7f060027;

    public static int blue_3C85FF = 0x7f060028;

    public static int blue_598DFF = 0x7f060029;

    public static int blue_C8D0FF = 0x7f06002a;

    public static int blue_EDF4FF = 0x7f06002b;

    public static int gold_FFE4BF = 0x7f060069;

    public static int gray_66EEF0F3 = 0x7f06006a;

    public static int gray_979797 = 0x7f06006b;

    public static int gray_ECECEC = 0x7f06006c;

    public static int gray_EEF0F3 = 0x7f06006d;

    public static int gray_F5F5F5 = 0x7f06006e;

    public static int green_28E294 = 0x7f06006f;

    public static int green_4FE228 = 0x7f060070;

    public static int grey_1AA6A6A6 = 0x7f060071;

    public static int grey_A6A6A6 = 0x7f060072;

    public static int grey_E1E1E1 = 0x7f060073;

    public static int grey_EEF0F3 = 0x7f060074;

    public static int loading_tint = 0x7f060077;

    public static int orange_4DFFA512 = 0x7f060283;

    public static int orange_FF9D39 = 0x7f060284;

    public static int orange_FFA512 = 0x7f060285;

    public static int orange_FFB181 = 0x7f060286;

    public static int pink_FF4B9B = 0x7f06028b;

    public static int purple_26966FFF = 0x7f0602bf;

    public static int purple_7228E2 = 0x7f0602c0;

    public static int purple_8972FF = 0x7f0602c1;

    public static int purple_966FFF = 0x7f0602c2;

    public static int purple_ECDDFF = 0x7f0602c3;

    public static int red_E22893 = 0x7f0602c4;

    public static int red_FF6161 = 0x7f0602c5;

    public static int transparent = 0x7f0602d4;

    public static int white = 0x7f0602d5;

    public static int white_00FFFFFF = 0x7f0602d6;

    public static int white_F0F5FF = 0x7f0602d7;

    public static int white_btn = 0x7f0602d8;

    public static int yellow_FFD561 = 0x7f0602d9;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_icon_2024 = 0x7f080078;

    public static int bg = 0x7f08007b;

    public static int bg1 = 0x7f08007c;

    public static int bg2 = 0x7f08007d;

    public static int bg_account_number_btn = 0x7f08007e;

    public static int bg_activate_membership_function = 0x7f08007f;

    public static int bg_activate_membership_price_checked = 0x7f080080;

    public static int bg_activate_membership_price_normal = 0x7f080081;

    public static int bg_alert_dialog_tips_bottom = 0x7f080082;

    public static int bg_all_recover = 0x7f080083;

    public static int bg_btn_alert_dialog_tips_cancel = 0x7f080084;

    public static int bg_btn_classify_add = 0x7f080085;

    public static int bg_btn_guide_go = 0x7f080086;

    public static int bg_btn_pay_activate_membership = 0x7f080087;

    public static int bg_calendar_day_test = 0x7f080088;

    public static int bg_calendar_week = 0x7f080089;

    public static int bg_cartoon_1 = 0x7f08008a;

    public static int bg_cartoon_10 = 0x7f08008b;

    public static int bg_cartoon_11 = 0x7f08008c;

    public static int bg_cartoon_12 = 0x7f08008d;

    public static int bg_cartoon_13 = 0x7f08008e;

    public static int bg_cartoon_14 = 0x7f08008f;

    public static int bg_cartoon_15 = 0x7f080090;

    public static int bg_cartoon_16 = 0x7f080091;

    public static int bg_cartoon_2 = 0x7f080092;

    public static int bg_cartoon_3 = 0x7f080093;

    public static int bg_cartoon_4 = 0x7f080094;

    public static int bg_cartoon_5 = 0x7f080095;

    public static int bg_cartoon_6 = 0x7f080096;

    public static int bg_cartoon_7 = 0x7f080097;

    public static int bg_cartoon_8 = 0x7f080098;

    public static int bg_cartoon_9 = 0x7f080099;

    public static int bg_classify_add_dialog = 0x7f08009a;

    public static int bg_classify_add_dialog_edit_text_title = 0x7f08009b;

    public static int bg_color = 0x7f08009c;

    public static int bg_colorful_1 = 0x7f08009d;

    public static int bg_colorful_10 = 0x7f08009e;

    public static int bg_colorful_11 = 0x7f08009f;

    public static int bg_colorful_12 = 0x7f0800a0;

    public static int bg_colorful_13 = 0x7f0800a1;

    public static int bg_colorful_14 = 0x7f0800a2;

    public static int bg_colorful_15 = 0x7f0800a3;

    public static int bg_colorful_16 = 0x7f0800a4;

    public static int bg_colorful_2 = 0x7f0800a5;

    public static int bg_colorful_3 = 0x7f0800a6;

    public static int bg_colorful_4 = 0x7f0800a7;

    public static int bg_colorful_5 = 0x7f0800a8;

    public static int bg_colorful_6 = 0x7f0800a9;

    public static int bg_colorful_7 = 0x7f0800aa;

    public static int bg_colorful_8 = 0x7f0800ab;

    public static int bg_colorful_9 = 0x7f0800ac;

    public static int bg_edit_brc_font_family_normal = 0x7f0800ad;

    public static int bg_edit_brc_font_family_selected = 0x7f0800ae;

    public static int bg_edit_brc_list_inside_view = 0x7f0800af;

    public static int bg_edt_feedback = 0x7f0800b0;

    public static int bg_festival_1 = 0x7f0800b1;

    public static int bg_festival_10 = 0x7f0800b2;

    public static int bg_festival_11 = 0x7f0800b3;

    public static int bg_festival_12 = 0x7f0800b4;

    public static int bg_festival_13 = 0x7f0800b5;

    public static int bg_festival_14 = 0x7f0800b6;

    public static int bg_festival_15 = 0x7f0800b7;

    public static int bg_festival_2 = 0x7f0800b8;

    public static int bg_festival_3 = 0x7f0800b9;

    public static int bg_festival_4 = 0x7f0800ba;

    public static int bg_festival_5 = 0x7f0800bb;

    public static int bg_festival_6 = 0x7f0800bc;

    public static int bg_festival_7 = 0x7f0800bd;

    public static int bg_festival_8 = 0x7f0800be;

    public static int bg_festival_9 = 0x7f0800bf;

    public static int bg_fresh_1 = 0x7f0800c0;

    public static int bg_fresh_10 = 0x7f0800c1;

    public static int bg_fresh_11 = 0x7f0800c2;

    public static int bg_fresh_12 = 0x7f0800c3;

    public static int bg_fresh_13 = 0x7f0800c4;

    public static int bg_fresh_14 = 0x7f0800c5;

    public static int bg_fresh_2 = 0x7f0800c6;

    public static int bg_fresh_3 = 0x7f0800c7;

    public static int bg_fresh_4 = 0x7f0800c8;

    public static int bg_fresh_5 = 0x7f0800c9;

    public static int bg_fresh_6 = 0x7f0800ca;

    public static int bg_fresh_7 = 0x7f0800cb;

    public static int bg_fresh_8 = 0x7f0800cc;

    public static int bg_fresh_9 = 0x7f0800cd;

    public static int bg_grid_1 = 0x7f0800ce;

    public static int bg_grid_2 = 0x7f0800cf;

    public static int bg_grid_3 = 0x7f0800d0;

    public static int bg_grid_4 = 0x7f0800d1;

    public static int bg_grid_5 = 0x7f0800d2;

    public static int bg_grid_6 = 0x7f0800d3;

    public static int bg_grid_7 = 0x7f0800d4;

    public static int bg_grid_8 = 0x7f0800d5;

    public static int bg_homepage_topping_text = 0x7f0800d6;

    public static int bg_main_top_tab_checked = 0x7f0800d7;

    public static int bg_main_top_tab_normal = 0x7f0800d8;

    public static int bg_null = 0x7f0800d9;

    public static int bg_person = 0x7f0800da;

    public static int bg_person_login_bottom_sheet_dialog = 0x7f0800db;

    public static int bg_pop_notification_dialog_btn = 0x7f0800dc;

    public static int bg_privacy_policy_dialog = 0x7f0800dd;

    public static int bg_rbtn_activate_membership_normal = 0x7f0800de;

    public static int bg_rbtn_activate_membership_normal_bottom = 0x7f0800df;

    public static int bg_rbtn_activate_membership_selected = 0x7f0800e0;

    public static int bg_rbtn_activate_membership_selected_bottom = 0x7f0800e1;

    public static int bg_search_edt = 0x7f0800e2;

    public static int bg_seekbar = 0x7f0800e3;

    public static int bg_splash = 0x7f0800e4;

    public static int bg_switch_checked_about_us = 0x7f0800e5;

    public static int bg_switch_normal_about_us = 0x7f0800e6;

    public static int bg_switch_tumb_about_us = 0x7f0800e7;

    public static int bg_toast_permission_dialog = 0x7f0800e8;

    public static int bg_tv_recommend_activate_membership = 0x7f0800e9;

    public static int bg_unblock_function_dialog = 0x7f0800ea;

    public static int bg_unblock_function_dialog_btn = 0x7f0800eb;

    public static int bg_view_pay_activate_membership = 0x7f0800ec;

    public static int blockquote = 0x7f0800ed;

    public static int bold = 0x7f0800ee;

    public static int bullets = 0x7f0800f7;

    public static int edit_back = 0x7f080103;

    public static int edit_background_1 = 0x7f080104;

    public static int edit_list_one = 0x7f080105;

    public static int edit_list_point = 0x7f080106;

    public static int edit_list_three = 0x7f080107;

    public static int edit_list_two = 0x7f080108;

    public static int edit_share_wechat_friends = 0x7f080109;

    public static int edit_share_wechat_friends_circle = 0x7f08010a;

    public static int edit_typeface_brc_color_circle_background = 0x7f08010b;

    public static int h1 = 0x7f08010c;

    public static int h2 = 0x7f08010d;

    public static int h3 = 0x7f08010e;

    public static int h4 = 0x7f08010f;

    public static int h5 = 0x7f080110;

    public static int h6 = 0x7f080111;

    public static int html_edit = 0x7f080112;

    public static int ic_activate_membership_back = 0x7f080113;

    public static int ic_launcher_background = 0x7f080118;

    public static int ic_launcher_foreground = 0x7f080119;

    public static int ic_loading = 0x7f08011a;

    public static int ic_loading_failed = 0x7f08011b;

    public static int indent = 0x7f080124;

    public static int insert_image = 0x7f080125;

    public static int insert_link = 0x7f080126;

    public static int italic = 0x7f080127;

    public static int justify_center = 0x7f080128;

    public static int justify_left = 0x7f080129;

    public static int justify_right = 0x7f08012a;

    public static int music = 0x7f080165;

    public static int new_app_icon = 0x7f080167;

    public static int numbers = 0x7f080174;

    public static int outdent = 0x7f080175;

    public static int recycler_bin_delete = 0x7f0801b9;

    public static int recycler_bin_recover = 0x7f0801ba;

    public static int redo = 0x7f0801bb;

    public static int search = 0x7f0801bc;

    public static int selector_bnav_item_calendar = 0x7f0801bd;

    public static int selector_bnav_item_homepage = 0x7f0801be;

    public static int selector_bnav_item_me = 0x7f0801bf;

    public static int selector_rbtn_activate_membership = 0x7f0801c0;

    public static int selector_switch_about_us = 0x7f0801c1;

    public static int shape_bg_white_radius_12 = 0x7f0801c2;

    public static int shape_bg_white_radius_24 = 0x7f0801c3;

    public static int shape_bg_white_radius_6 = 0x7f0801c4;

    public static int strikethrough = 0x7f0801c5;

    public static int subscript = 0x7f0801c6;

    public static int superscript = 0x7f0801c7;

    public static int txt_color = 0x7f0801cb;

    public static int underline = 0x7f0801cc;

    public static int undo = 0x7f0801cd;

    public static int video = 0x7f0801d4;

    public static int youtube = 0x7f0801d5;
  }

  public static final class id {
    private id() {}

    public static int bnav = 0x7f09006a;

    public static int brc = 0x7f090073;

    public static int brc_bg = 0x7f090074;

    public static int brc_color = 0x7f090075;

    public static int brc_font_family = 0x7f090076;

    public static int brc_list = 0x7f090077;

    public static int brc_topping = 0x7f090078;

    public static int brc_untopping = 0x7f090079;

    public static int btn_add = 0x7f09007e;

    public static int btn_agree = 0x7f09007f;

    public static int btn_bold = 0x7f090080;

    public static int btn_cancel = 0x7f090081;

    public static int btn_close = 0x7f090082;

    public static int btn_commit = 0x7f090083;

    public static int btn_confirm = 0x7f090084;

    public static int btn_continue = 0x7f090085;

    public static int btn_disagree = 0x7f090086;

    public static int btn_edit_camera = 0x7f090087;

    public static int btn_edit_change_skin = 0x7f090088;

    public static int btn_edit_painting_brush = 0x7f090089;

    public static int btn_edit_point_list = 0x7f09008a;

    public static int btn_edit_share = 0x7f09008b;

    public static int btn_edit_typeface = 0x7f09008c;

    public static int btn_font_size_add = 0x7f09008d;

    public static int btn_font_size_reduce = 0x7f09008e;

    public static int btn_go = 0x7f09008f;

    public static int btn_home_page_tab_add = 0x7f090090;

    public static int btn_home_page_top_close = 0x7f090091;

    public static int btn_home_page_top_search = 0x7f090092;

    public static int btn_home_page_top_vip = 0x7f090093;

    public static int btn_italic = 0x7f090094;

    public static int btn_login = 0x7f090095;

    public static int btn_logout = 0x7f090096;

    public static int btn_new_classify = 0x7f090097;

    public static int btn_play = 0x7f090098;

    public static int btn_privacy_policy = 0x7f090099;

    public static int btn_save = 0x7f09009a;

    public static int btn_term_of_service = 0x7f09009b;

    public static int btn_to_pay = 0x7f09009c;

    public static int btn_underline = 0x7f09009d;

    public static int btn_vip = 0x7f09009e;

    public static int calendarView = 0x7f0900a2;

    public static int ckb = 0x7f0900b4;

    public static int ckb_bottom = 0x7f0900b5;

    public static int color_picker = 0x7f0900be;

    public static int coordinator_layout_bg = 0x7f0900c8;

    public static int curve_view = 0x7f0900cd;

    public static int cv_topping = 0x7f0900d1;

    public static int draw_view = 0x7f0900f0;

    public static int edt = 0x7f0900f7;

    public static int edt_contact = 0x7f0900f8;

    public static int edt_message = 0x7f0900f9;

    public static int edt_title = 0x7f0900fa;

    public static int eraser_view = 0x7f090102;

    public static int ibtn_back = 0x7f09012f;

    public static int ibtn_cancel = 0x7f090130;

    public static int ibtn_delete = 0x7f090131;

    public static int ibtn_delete_bottom = 0x7f090132;

    public static int ibtn_edit_tab_add = 0x7f090133;

    public static int ibtn_eraser = 0x7f090134;

    public static int ibtn_last_one = 0x7f090135;

    public static int ibtn_marker = 0x7f090136;

    public static int ibtn_more = 0x7f090137;

    public static int ibtn_move_bottom = 0x7f090138;

    public static int ibtn_new = 0x7f090139;

    public static int ibtn_next_one = 0x7f09013a;

    public static int ibtn_pencil = 0x7f09013b;

    public static int ibtn_rename = 0x7f09013c;

    public static int ibtn_restore = 0x7f09013d;

    public static int ibtn_revoke = 0x7f09013e;

    public static int ibtn_sort = 0x7f09013f;

    public static int ibtn_to = 0x7f090140;

    public static int ibtn_to_up_bottom = 0x7f090141;

    public static int ibtn_unblock = 0x7f090142;

    public static int ibtn_water_color_pen = 0x7f090143;

    public static int img = 0x7f09014b;

    public static int img_1 = 0x7f09014c;

    public static int img_2 = 0x7f09014d;

    public static int img_3 = 0x7f09014e;

    public static int img_alipay = 0x7f09014f;

    public static int img_block = 0x7f090150;

    public static int img_calendar_today = 0x7f090151;

    public static int img_delete = 0x7f090152;

    public static int img_edit = 0x7f090153;

    public static int img_head_image = 0x7f090154;

    public static int img_join_vip = 0x7f090155;

    public static int img_more = 0x7f090156;

    public static int img_more_bg = 0x7f090157;

    public static int img_no_ad = 0x7f090158;

    public static int img_paint = 0x7f090159;

    public static int img_recover = 0x7f09015a;

    public static int img_top = 0x7f09015b;

    public static int img_vip = 0x7f09015c;

    public static int img_vip_icon = 0x7f09015d;

    public static int img_wechat_pay = 0x7f09015e;

    public static int include_back_background = 0x7f090160;

    public static int include_back_list = 0x7f090161;

    public static int include_back_typeface = 0x7f090162;

    public static int item_calendar = 0x7f090169;

    public static int item_homepage = 0x7f09016a;

    public static int item_me = 0x7f09016b;

    public static int item_rl_bg = 0x7f09016c;

    public static int iv_loading = 0x7f090173;

    public static int parent = 0x7f0901f1;

    public static int password_card = 0x7f0901f5;

    public static int rbtn_alipay = 0x7f09021c;

    public static int rbtn_wechat_pay = 0x7f09021d;

    public static int rg_pay = 0x7f090221;

    public static int rich_editor = 0x7f090222;

    public static int simg = 0x7f09025d;

    public static int simg_center = 0x7f09025e;

    public static int skb_font_size = 0x7f090261;

    public static int skb_pen = 0x7f090262;

    public static int switch_about_us = 0x7f090286;

    public static int tab_edit_background = 0x7f090288;

    public static int tab_home_page = 0x7f090289;

    public static int tool_bar = 0x7f0902ae;

    public static int toolbar = 0x7f0902af;

    public static int tv = 0x7f0902bd;

    public static int tv_alipay = 0x7f0902c1;

    public static int tv_always_price = 0x7f0902c2;

    public static int tv_always_price_preferential = 0x7f0902c3;

    public static int tv_always_title = 0x7f0902c4;

    public static int tv_always_unit = 0x7f0902c5;

    public static int tv_app_name = 0x7f0902c6;

    public static int tv_app_version = 0x7f0902c7;

    public static int tv_block = 0x7f0902c9;

    public static int tv_bottom = 0x7f0902ca;

    public static int tv_classify = 0x7f0902cb;

    public static int tv_contact = 0x7f0902d0;

    public static int tv_content = 0x7f0902d1;

    public static int tv_date = 0x7f0902d5;

    public static int tv_delete = 0x7f0902d6;

    public static int tv_edit = 0x7f0902d8;

    public static int tv_email = 0x7f0902d9;

    public static int tv_finish = 0x7f0902da;

    public static int tv_font_size = 0x7f0902dc;

    public static int tv_home_page_top_all = 0x7f0902dd;

    public static int tv_loading_tx = 0x7f0902de;

    public static int tv_message = 0x7f0902e0;

    public static int tv_message_number = 0x7f0902e1;

    public static int tv_more = 0x7f0902e2;

    public static int tv_more_bg = 0x7f0902e3;

    public static int tv_nickname = 0x7f0902e5;

    public static int tv_no_ad = 0x7f0902e6;

    public static int tv_no_note = 0x7f0902e8;

    public static int tv_normal_nickname = 0x7f0902e9;

    public static int tv_note_number = 0x7f0902ea;

    public static int tv_note_number_start = 0x7f0902eb;

    public static int tv_paint = 0x7f0902ec;

    public static int tv_pay = 0x7f0902ed;

    public static int tv_pay_price = 0x7f0902ee;

    public static int tv_quarter_price = 0x7f0902f0;

    public static int tv_quarter_price_preferential = 0x7f0902f1;

    public static int tv_quarter_title = 0x7f0902f2;

    public static int tv_quarter_unit = 0x7f0902f3;

    public static int tv_recommend = 0x7f0902f4;

    public static int tv_recover = 0x7f0902f5;

    public static int tv_selected_time = 0x7f0902f8;

    public static int tv_text_number = 0x7f0902fa;

    public static int tv_title = 0x7f0902fb;

    public static int tv_topping_text = 0x7f0902fc;

    public static int tv_vip_nickname = 0x7f0902fe;

    public static int tv_vip_over_time = 0x7f0902ff;

    public static int tv_wechat_pay = 0x7f090300;

    public static int tv_yearly_price = 0x7f090301;

    public static int tv_yearly_price_preferential = 0x7f090302;

    public static int tv_yearly_title = 0x7f090303;

    public static int tv_yearly_unit = 0x7f090304;

    public static int view = 0x7f090310;

    public static int view_1 = 0x7f090312;

    public static int view_2 = 0x7f090313;

    public static int view_3 = 0x7f090314;

    public static int view_about = 0x7f090315;

    public static int view_background = 0x7f090316;

    public static int view_bg = 0x7f090317;

    public static int view_block = 0x7f090318;

    public static int view_bottom = 0x7f090319;

    public static int view_classify_end = 0x7f09031a;

    public static int view_delete = 0x7f09031b;

    public static int view_edit = 0x7f09031c;

    public static int view_function = 0x7f09031d;

    public static int view_give_a_positive_review = 0x7f09031e;

    public static int view_home_page_tab = 0x7f09031f;

    public static int view_home_page_top_all = 0x7f090320;

    public static int view_homepage_bottom_sheet = 0x7f090321;

    public static int view_img = 0x7f090322;

    public static int view_list = 0x7f090323;

    public static int view_logoff_account = 0x7f090324;

    public static int view_main = 0x7f090325;

    public static int view_message = 0x7f090326;

    public static int view_no_message = 0x7f090327;

    public static int view_note_number = 0x7f090328;

    public static int view_paint_kind = 0x7f09032a;

    public static int view_pay = 0x7f09032b;

    public static int view_person_vip = 0x7f09032c;

    public static int view_personalized_advertising_recommendations = 0x7f09032d;

    public static int view_photograph = 0x7f09032e;

    public static int view_picture = 0x7f09032f;

    public static int view_price = 0x7f090330;

    public static int view_price_always = 0x7f090331;

    public static int view_price_quarter = 0x7f090332;

    public static int view_price_yearly = 0x7f090333;

    public static int view_privacy_policy = 0x7f090334;

    public static int view_recover = 0x7f090335;

    public static int view_recycle_bin = 0x7f090336;

    public static int view_top = 0x7f090337;

    public static int view_typeface = 0x7f09033d;

    public static int view_user_agreement = 0x7f09033e;

    public static int view_wechat_friends = 0x7f09033f;

    public static int view_wechat_friends_circle = 0x7f090340;

    public static int vp2 = 0x7f090343;

    public static int vp_edit_background = 0x7f090344;

    public static int webview = 0x7f090347;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about_us = 0x7f0c001c;

    public static int activity_account_number = 0x7f0c001d;

    public static int activity_activate_membership = 0x7f0c001e;

    public static int activity_block = 0x7f0c001f;

    public static int activity_classify = 0x7f0c0020;

    public static int activity_draw_view = 0x7f0c0021;

    public static int activity_edit = 0x7f0c0022;

    public static int activity_feedback = 0x7f0c0023;

    public static int activity_guide = 0x7f0c0024;

    public static int activity_main = 0x7f0c0025;

    public static int activity_my_calendar_view = 0x7f0c0026;

    public static int activity_recycle_bin = 0x7f0c0027;

    public static int activity_search = 0x7f0c0028;

    public static int activity_splash = 0x7f0c0029;

    public static int activity_toast_permission = 0x7f0c002a;

    public static int activity_wxentry = 0x7f0c002b;

    public static int dialog_alert_dialog_tips = 0x7f0c0040;

    public static int dialog_classify_add = 0x7f0c0041;

    public static int dialog_color_picker = 0x7f0c0042;

    public static int dialog_input_password = 0x7f0c0043;

    public static int dialog_loading = 0x7f0c0044;

    public static int dialog_privacy_policy = 0x7f0c0045;

    public static int dialog_recycler_bin_check = 0x7f0c0046;

    public static int dialog_retention_pop_up = 0x7f0c0047;

    public static int dialog_unlock_function_one = 0x7f0c0048;

    public static int dialog_unlock_function_two = 0x7f0c0049;

    public static int fragment_calendar = 0x7f0c004a;

    public static int fragment_edit_bg = 0x7f0c004b;

    public static int fragment_home_page = 0x7f0c004c;

    public static int fragment_homepage_show_note = 0x7f0c004d;

    public static int fragment_main = 0x7f0c004e;

    public static int fragment_person = 0x7f0c004f;

    public static int item_blank_fragment_brc = 0x7f0c0050;

    public static int item_calendar_brc = 0x7f0c0051;

    public static int item_classify_add_brc = 0x7f0c0052;

    public static int item_edit_bg_brc = 0x7f0c0053;

    public static int item_edit_bg_brc_top = 0x7f0c0054;

    public static int item_edit_brc_font_family = 0x7f0c0055;

    public static int item_edit_brc_list = 0x7f0c0056;

    public static int item_edit_list_brc_list = 0x7f0c0057;

    public static int item_edit_typeface_brc_color = 0x7f0c0058;

    public static int item_homepage_brc_topping = 0x7f0c0059;

    public static int item_homepage_brc_untopping = 0x7f0c005a;

    public static int item_homepage_move_bottom_sheet_brc = 0x7f0c005b;

    public static int item_main_top_tab = 0x7f0c005c;

    public static int item_recycle_bin_brc = 0x7f0c005d;

    public static int layout_edit_back = 0x7f0c0060;

    public static int view_edit_camera_bottom_sheet = 0x7f0c00c8;

    public static int view_edit_share_bottom_sheet = 0x7f0c00c9;

    public static int view_edit_typeface_bottom_sheet = 0x7f0c00ca;

    public static int view_homepage_move_bottom_sheet = 0x7f0c00cb;

    public static int view_person_login_bottom_sheet = 0x7f0c00cc;

    public static int view_toast_permission = 0x7f0c00cd;
  }

  public static final class menu {
    private menu() {}

    public static int menu_main_bnav = 0x7f0e0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int activate_membership_block = 0x7f0f0000;

    public static int activate_membership_edit = 0x7f0f0001;

    public static int activate_membership_more = 0x7f0f0002;

    public static int activate_membership_more_bg = 0x7f0f0003;

    public static int activate_membership_no_ad = 0x7f0f0004;

    public static int activate_membership_paint = 0x7f0f0005;

    public static int activate_membership_privilege = 0x7f0f0006;

    public static int activate_membership_top = 0x7f0f0007;

    public static int alert_dialog_top = 0x7f0f0008;

    public static int alipay = 0x7f0f0009;

    public static int btn_main_add = 0x7f0f000a;

    public static int calendar_checked = 0x7f0f000b;

    public static int calendar_last_one = 0x7f0f000c;

    public static int calendar_next_one = 0x7f0f000d;

    public static int calendar_normal = 0x7f0f000e;

    public static int calendar_today = 0x7f0f000f;

    public static int classify_back = 0x7f0f0010;

    public static int classify_block = 0x7f0f0011;

    public static int classify_delete = 0x7f0f0012;

    public static int classify_more = 0x7f0f0013;

    public static int classify_rename = 0x7f0f0014;

    public static int classify_sort = 0x7f0f0015;

    public static int classify_unblock = 0x7f0f0016;

    public static int dialog_retention_pop_up = 0x7f0f0017;

    public static int dialog_unblock_function_play = 0x7f0f0018;

    public static int dialog_unblock_function_top = 0x7f0f0019;

    public static int draw_view_color_vip_icon = 0x7f0f001a;

    public static int draw_view_colorful = 0x7f0f001b;

    public static int draw_view_eraser_selected = 0x7f0f001c;

    public static int draw_view_marker_selected = 0x7f0f001d;

    public static int draw_view_marker_vip = 0x7f0f001e;

    public static int draw_view_pencil_selected = 0x7f0f001f;

    public static int draw_view_pencil_vip = 0x7f0f0020;

    public static int draw_view_water_color_pen_selected = 0x7f0f0021;

    public static int edit_bg_recover = 0x7f0f0022;

    public static int edit_camera = 0x7f0f0023;

    public static int edit_change_skin = 0x7f0f0024;

    public static int edit_list_blessing = 0x7f0f0025;

    public static int edit_list_christmas_wreath = 0x7f0f0026;

    public static int edit_list_doughnut = 0x7f0f0027;

    public static int edit_list_feather = 0x7f0f0028;

    public static int edit_list_fire = 0x7f0f0029;

    public static int edit_list_flower = 0x7f0f002a;

    public static int edit_list_leaf = 0x7f0f002b;

    public static int edit_list_lightning = 0x7f0f002c;

    public static int edit_list_lollipop = 0x7f0f002d;

    public static int edit_list_love = 0x7f0f002e;

    public static int edit_list_music = 0x7f0f002f;

    public static int edit_list_pumpkin = 0x7f0f0030;

    public static int edit_list_rainbow = 0x7f0f0031;

    public static int edit_list_star = 0x7f0f0032;

    public static int edit_list_tea_with_milk = 0x7f0f0033;

    public static int edit_painting_brush = 0x7f0f0034;

    public static int edit_point_list = 0x7f0f0035;

    public static int edit_restore = 0x7f0f0036;

    public static int edit_revoke = 0x7f0f0037;

    public static int edit_share = 0x7f0f0038;

    public static int edit_typeface = 0x7f0f0039;

    public static int edit_typeface_add = 0x7f0f003a;

    public static int edit_typeface_bold = 0x7f0f003b;

    public static int edit_typeface_cancel = 0x7f0f003c;

    public static int edit_typeface_italic = 0x7f0f003d;

    public static int edit_typeface_reduce = 0x7f0f003e;

    public static int edit_typeface_save = 0x7f0f003f;

    public static int edit_typeface_seekbar = 0x7f0f0040;

    public static int edit_typeface_underline = 0x7f0f0041;

    public static int guide_continue = 0x7f0f0042;

    public static int guide_page_1 = 0x7f0f0043;

    public static int guide_page_2 = 0x7f0f0044;

    public static int guide_page_3 = 0x7f0f0045;

    public static int homepage_bottom_sheet_delete = 0x7f0f0046;

    public static int homepage_bottom_sheet_move = 0x7f0f0047;

    public static int homepage_bottom_sheet_to_top = 0x7f0f0048;

    public static int homepage_checked = 0x7f0f0049;

    public static int homepage_normal = 0x7f0f004a;

    public static int homepage_to = 0x7f0f004b;

    public static int ibtn_homepage_bottom_sheet_cancel = 0x7f0f004c;

    public static int ibtn_homepage_bottom_sheet_new = 0x7f0f004d;

    public static int ic_launcher = 0x7f0f004e;

    public static int ic_launcher_round = 0x7f0f004f;

    public static int launch_1024 = 0x7f0f0050;

    public static int launch_1024_retengle = 0x7f0f0051;

    public static int main_tab_add = 0x7f0f0052;

    public static int main_top_close = 0x7f0f0053;

    public static int main_top_search = 0x7f0f0054;

    public static int main_top_vip = 0x7f0f0055;

    public static int me_checked = 0x7f0f0056;

    public static int me_normal = 0x7f0f0057;

    public static int no_message = 0x7f0f0058;

    public static int person_about = 0x7f0f0059;

    public static int person_avator_default = 0x7f0f005a;

    public static int person_block = 0x7f0f005b;

    public static int person_login_cancel = 0x7f0f005c;

    public static int person_login_wechat = 0x7f0f005d;

    public static int person_message = 0x7f0f005e;

    public static int person_normal_join_vip = 0x7f0f005f;

    public static int person_recyle_bin = 0x7f0f0060;

    public static int person_vip_join_vip = 0x7f0f0061;

    public static int photograph = 0x7f0f0062;

    public static int picture = 0x7f0f0063;

    public static int pop_up_notification_close = 0x7f0f0064;

    public static int pop_up_notification_vip = 0x7f0f0065;

    public static int search_close = 0x7f0f0066;

    public static int wechat_pay = 0x7f0f0067;
  }

  public static final class string {
    private string() {}

    public static int about_us_app_version = 0x7f12001b;

    public static int about_us_email = 0x7f12001c;

    public static int about_us_icp = 0x7f12001d;

    public static int app_name = 0x7f12001f;

    public static int edit_activity_ph = 0x7f120033;

    public static int entry_into_terms = 0x7f120034;

    public static int privacy_policy = 0x7f1200aa;

    public static int user_agreement = 0x7f120102;
  }

  public static final class style {
    private style() {}

    public static int AppSplash = 0x7f130009;

    public static int AppTheme = 0x7f13000a;

    public static int Base_Theme_Xygmz = 0x7f130075;

    public static int DialogActivity = 0x7f130120;

    public static int Theme_Xygmz = 0x7f130274;

    public static int ToolbarTitleSize = 0x7f1302e4;

    public static int circleImageStyle = 0x7f130459;

    public static int dialog = 0x7f13045a;

    public static int dialog_from_bottom_anim = 0x7f13045b;

    public static int dialog_from_top_anim = 0x7f13045c;

    public static int dialog_scale_anim = 0x7f13045d;

    public static int footButton = 0x7f13045e;

    public static int loading_dialog = 0x7f13045f;

    public static int myBottomSheetDialogFragment = 0x7f130460;

    public static int roundedCornerImageStyle = 0x7f130461;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    public static int network_security_config = 0x7f150002;
  }
}
