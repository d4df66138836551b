package com.fenvino.mixnames;

public final class R {
    private R() {}

    public static final class anim {
        public static int anim=0x7f01000c;
        public static int anim_desc=0x7f01000d;
        public static int fall_down=0x7f01001e;
        public static int fall_down_animation=0x7f01001f;
        public static int layout_animation_fall_down=0x7f010021;
        public static int layout_animation_rotate_in=0x7f010022;
        public static int layout_animation_scale_in=0x7f010023;
        public static int layout_animation_slide_up=0x7f010024;
        public static int rotate_in_animation=0x7f010034;
        public static int scale_in_animation=0x7f010035;
        public static int slide_up_animation=0x7f010036;

        private anim() {}
    }

    public static final class color {
        public static int black=0x7f050021;
        public static int blue=0x7f050022;
        public static int color1=0x7f050031;
        public static int color2=0x7f050032;
        public static int color3=0x7f050033;
        public static int color4=0x7f050034;
        public static int color5=0x7f050035;
        public static int colorAccent=0x7f050036;
        public static int colorPrimary=0x7f050037;
        public static int colorPrimaryDark=0x7f050038;
        public static int cyan=0x7f050044;
        public static int darkred=0x7f050045;
        public static int darkyellow=0x7f050046;
        public static int forumHeader=0x7f050075;
        public static int gray=0x7f050076;
        public static int green=0x7f050077;
        public static int light_green=0x7f05007a;
        public static int lightcyan=0x7f05007b;
        public static int lightgreen=0x7f05007c;
        public static int lightpink=0x7f05007d;
        public static int lightpurple=0x7f05007e;
        public static int lightyellow=0x7f05007f;
        public static int orange=0x7f050311;
        public static int pink=0x7f050312;
        public static int purple=0x7f05031b;
        public static int questionColor=0x7f05031c;
        public static int red=0x7f05031d;
        public static int white=0x7f05032c;
        public static int yellow=0x7f05032d;

        private color() {}
    }

    public static final class drawable {
        public static int add_button_style=0x7f070077;
        public static int bg_livechat=0x7f07007a;
        public static int bg_mixnames=0x7f07007b;
        public static int blue_border=0x7f07007c;
        public static int blue_light_border=0x7f07007d;
        public static int bluebg=0x7f07007e;
        public static int border_white_bg=0x7f07007f;
        public static int boy_names_border=0x7f070080;
        public static int btn_view_bg=0x7f070089;
        public static int btncolors=0x7f07008a;
        public static int buttons=0x7f07008b;
        public static int chat_input_bg=0x7f07008c;
        public static int chat_item_bg=0x7f07008d;
        public static int chat_send_btn_bg=0x7f07008e;
        public static int comment_border_shade=0x7f07008f;
        public static int comment_box_style=0x7f070090;
        public static int curvy_border=0x7f0700a7;
        public static int dark_border=0x7f0700a8;
        public static int dialog_bg=0x7f0700ae;
        public static int female_buttons=0x7f0700af;
        public static int find_buttons=0x7f0700b0;
        public static int friends=0x7f0700b1;
        public static int friends_buttons=0x7f0700b2;
        public static int girl_names_border=0x7f0700b3;
        public static int google=0x7f0700b4;
        public static int google_signin=0x7f0700b5;
        public static int hello_border=0x7f0700b8;
        public static int ic_aboutme=0x7f0700b9;
        public static int ic_best=0x7f0700bb;
        public static int ic_block=0x7f0700bc;
        public static int ic_blocked=0x7f0700bd;
        public static int ic_cancel=0x7f0700c4;
        public static int ic_chat=0x7f0700c5;
        public static int ic_comment=0x7f0700c8;
        public static int ic_delete=0x7f0700c9;
        public static int ic_disclaimer=0x7f0700ca;
        public static int ic_find=0x7f0700cb;
        public static int ic_friends=0x7f0700cc;
        public static int ic_invite=0x7f0700cd;
        public static int ic_like=0x7f0700cf;
        public static int ic_liked=0x7f0700d0;
        public static int ic_lock=0x7f0700d1;
        public static int ic_messages=0x7f0700d5;
        public static int ic_notif_off=0x7f0700da;
        public static int ic_notif_on=0x7f0700db;
        public static int ic_online=0x7f0700dc;
        public static int ic_photo=0x7f0700dd;
        public static int ic_privacy=0x7f0700de;
        public static int ic_private=0x7f0700df;
        public static int ic_profile=0x7f0700e0;
        public static int ic_rate=0x7f0700e1;
        public static int ic_received=0x7f0700e2;
        public static int ic_remove=0x7f0700e3;
        public static int ic_reply=0x7f0700e4;
        public static int ic_report=0x7f0700e5;
        public static int ic_reported=0x7f0700e6;
        public static int ic_save=0x7f0700e7;
        public static int ic_search=0x7f0700e8;
        public static int ic_send=0x7f0700ea;
        public static int ic_send_new=0x7f0700eb;
        public static int ic_sent=0x7f0700ec;
        public static int ic_share=0x7f0700ed;
        public static int ic_sign_in=0x7f0700ee;
        public static int ic_sign_out=0x7f0700ef;
        public static int ic_signout=0x7f0700f0;
        public static int ic_sing_in=0x7f0700f1;
        public static int ic_sing_out=0x7f0700f2;
        public static int ic_speak=0x7f0700f3;
        public static int ic_unblock=0x7f0700f4;
        public static int ic_unlike=0x7f0700f5;
        public static int ic_unliked=0x7f0700f6;
        public static int ic_upload=0x7f0700f7;
        public static int ic_user=0x7f0700f8;
        public static int ic_write=0x7f0700f9;
        public static int icon=0x7f0700fa;
        public static int inputs=0x7f0700fc;
        public static int layout_bg=0x7f0700fd;
        public static int light_border=0x7f0700fe;
        public static int light_border_friends=0x7f0700ff;
        public static int light_border_red_shade=0x7f070100;
        public static int light_border_shade=0x7f070101;
        public static int login_image=0x7f070102;
        public static int love=0x7f070103;
        public static int love_quotes=0x7f070104;
        public static int main_bg=0x7f070110;
        public static int male_buttons=0x7f070111;
        public static int message_box_style=0x7f07011c;
        public static int normal=0x7f070143;
        public static int online=0x7f070151;
        public static int ph_quote=0x7f070152;
        public static int ph_story=0x7f070153;
        public static int ph_user=0x7f070154;
        public static int pink_border=0x7f070155;
        public static int pink_light_border=0x7f070156;
        public static int pressed=0x7f070157;
        public static int profile_border=0x7f070158;
        public static int profilebg=0x7f070159;
        public static int received_item_bg=0x7f07015a;
        public static int red_light_border=0x7f07015b;
        public static int red_round_button=0x7f07015c;
        public static int rose=0x7f07015d;
        public static int sent_item_bg=0x7f07015e;
        public static int share_icon=0x7f07015f;
        public static int thin_border=0x7f070161;
        public static int view_stories=0x7f070164;
        public static int wetrose=0x7f070165;

        private drawable() {}
    }

    public static final class font {
        public static int britanic=0x7f080000;

        private font() {}
    }

    public static final class id {
        public static int activity_display_message=0x7f09004a;
        public static int adView=0x7f09004b;
        public static int all_names=0x7f090053;
        public static int banner=0x7f090060;
        public static int block_user=0x7f090066;
        public static int boys_names_header_line=0x7f09006d;
        public static int boys_names_rl=0x7f09006e;
        public static int boys_names_section=0x7f09006f;
        public static int boys_section=0x7f090070;
        public static int btn_boys_1=0x7f090071;
        public static int btn_boys_2=0x7f090072;
        public static int btn_boys_3=0x7f090073;
        public static int btn_boys_4=0x7f090074;
        public static int btn_boys_a=0x7f090075;
        public static int btn_boys_b=0x7f090076;
        public static int btn_boys_c=0x7f090077;
        public static int btn_boys_d=0x7f090078;
        public static int btn_boys_e=0x7f090079;
        public static int btn_boys_f=0x7f09007a;
        public static int btn_boys_g=0x7f09007b;
        public static int btn_boys_h=0x7f09007c;
        public static int btn_boys_i=0x7f09007d;
        public static int btn_boys_j=0x7f09007e;
        public static int btn_boys_k=0x7f09007f;
        public static int btn_boys_l=0x7f090080;
        public static int btn_boys_m=0x7f090081;
        public static int btn_boys_n=0x7f090082;
        public static int btn_boys_o=0x7f090083;
        public static int btn_boys_p=0x7f090084;
        public static int btn_boys_q=0x7f090085;
        public static int btn_boys_r=0x7f090086;
        public static int btn_boys_s=0x7f090087;
        public static int btn_boys_t=0x7f090088;
        public static int btn_boys_u=0x7f090089;
        public static int btn_boys_v=0x7f09008a;
        public static int btn_boys_w=0x7f09008b;
        public static int btn_boys_x=0x7f09008c;
        public static int btn_boys_y=0x7f09008d;
        public static int btn_boys_z=0x7f09008e;
        public static int btn_girls_1=0x7f09008f;
        public static int btn_girls_2=0x7f090090;
        public static int btn_girls_3=0x7f090091;
        public static int btn_girls_4=0x7f090092;
        public static int btn_girls_a=0x7f090093;
        public static int btn_girls_b=0x7f090094;
        public static int btn_girls_c=0x7f090095;
        public static int btn_girls_d=0x7f090096;
        public static int btn_girls_e=0x7f090097;
        public static int btn_girls_f=0x7f090098;
        public static int btn_girls_g=0x7f090099;
        public static int btn_girls_h=0x7f09009a;
        public static int btn_girls_i=0x7f09009b;
        public static int btn_girls_j=0x7f09009c;
        public static int btn_girls_k=0x7f09009d;
        public static int btn_girls_l=0x7f09009e;
        public static int btn_girls_m=0x7f09009f;
        public static int btn_girls_n=0x7f0900a0;
        public static int btn_girls_o=0x7f0900a1;
        public static int btn_girls_p=0x7f0900a2;
        public static int btn_girls_q=0x7f0900a3;
        public static int btn_girls_r=0x7f0900a4;
        public static int btn_girls_s=0x7f0900a5;
        public static int btn_girls_t=0x7f0900a6;
        public static int btn_girls_u=0x7f0900a7;
        public static int btn_girls_v=0x7f0900a8;
        public static int btn_girls_w=0x7f0900a9;
        public static int btn_girls_x=0x7f0900aa;
        public static int btn_girls_y=0x7f0900ab;
        public static int btn_girls_z=0x7f0900ac;
        public static int btn_view_mix_names=0x7f0900ad;
        public static int christian_names=0x7f0900be;
        public static int clear_button=0x7f0900c1;
        public static int clear_chat=0x7f0900c2;
        public static int compatibility=0x7f0900c9;
        public static int first_name=0x7f090116;
        public static int gd_button=0x7f090123;
        public static int girls_names_header_line=0x7f090126;
        public static int girls_names_rl=0x7f090127;
        public static int girls_names_section=0x7f090128;
        public static int girls_section=0x7f090129;
        public static int hindu_names=0x7f090133;
        public static int image_view=0x7f09013f;
        public static int img_speak=0x7f090140;
        public static int jewish_names=0x7f090149;
        public static int list_content=0x7f090156;
        public static int list_mix_names=0x7f090158;
        public static int main=0x7f09015a;
        public static int menu_block_user=0x7f090175;
        public static int menu_bottom=0x7f090176;
        public static int menu_end=0x7f090177;
        public static int menu_profiles=0x7f090178;
        public static int menu_rate_app=0x7f090179;
        public static int menu_report_profile=0x7f09017a;
        public static int menu_share_app=0x7f09017b;
        public static int menu_top=0x7f09017c;
        public static int messages=0x7f09017e;
        public static int mix_names_header_line=0x7f090181;
        public static int mix_names_rl=0x7f090182;
        public static int mix_names_section=0x7f090183;
        public static int muslim_names=0x7f0901a3;
        public static int mute_group_chat=0x7f0901a4;
        public static int mute_notifications=0x7f0901a5;
        public static int mute_personal_notifications=0x7f0901a6;
        public static int name_meaning=0x7f0901a7;
        public static int name_panel=0x7f0901a8;
        public static int name_religion=0x7f0901a9;
        public static int name_text=0x7f0901aa;
        public static int nav_blocked=0x7f0901ab;
        public static int nav_edit_profile=0x7f0901ac;
        public static int nav_invite_friends=0x7f0901ad;
        public static int nav_privacy_policy=0x7f0901ae;
        public static int nav_rate_app=0x7f0901af;
        public static int nav_signout=0x7f0901b0;
        public static int nav_view_profile=0x7f0901b1;
        public static int recycler_names=0x7f0901ef;
        public static int save_button=0x7f0901f8;
        public static int search_button=0x7f090205;
        public static int search_names=0x7f09020a;
        public static int search_panel=0x7f09020b;
        public static int search_text=0x7f09020e;
        public static int second_name=0x7f090210;
        public static int share_love=0x7f090214;
        public static int str_title=0x7f090238;
        public static int top_section=0x7f090262;
        public static int unmute_notifications=0x7f090272;
        public static int upload_button=0x7f090274;

        private id() {}
    }

    public static final class layout {
        public static int activity_display_baby_names=0x7f0c001c;
        public static int activity_display_mix_names=0x7f0c001d;
        public static int activity_main=0x7f0c001e;
        public static int boy_names_item=0x7f0c0020;
        public static int girl_names_item=0x7f0c0033;
        public static int image_dialog=0x7f0c0034;
        public static int layout_listview_buttons=0x7f0c0037;

        private layout() {}
    }

    public static final class menu {
        public static int love_quotes_menu=0x7f0e0001;
        public static int main_menu=0x7f0e0002;
        public static int menu_clear_chat=0x7f0e0003;
        public static int menu_main=0x7f0e0004;
        public static int profile_navigation_menu=0x7f0e0005;
        public static int religion_menu=0x7f0e0006;
        public static int report_menu=0x7f0e0007;
        public static int save_menu=0x7f0e0008;
        public static int search_menu=0x7f0e0009;
        public static int upload_menu=0x7f0e000a;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0f0000;
        public static int icon=0x7f0f0001;

        private mipmap() {}
    }

    public static final class string {
        public static int action_settings=0x7f12001b;
        public static int app_name=0x7f12001d;
        public static int btnShare=0x7f120025;
        public static int btnSpeak=0x7f120026;
        public static int btn_score=0x7f120027;
        public static int button_generate=0x7f120028;
        public static int close=0x7f120034;
        public static int default_web_client_id=0x7f12004f;
        public static int firebase_database_url=0x7f120055;
        public static int first_name=0x7f120056;
        public static int friends_section=0x7f120057;
        public static int gcm_defaultSenderId=0x7f120058;
        public static int google_api_key=0x7f120059;
        public static int google_app_id=0x7f12005a;
        public static int google_crash_reporting_api_key=0x7f12005b;
        public static int google_storage_bucket=0x7f12005c;
        public static int hello_blank_fragment=0x7f12005d;
        public static int hint_1st_name=0x7f12005f;
        public static int hint_2nd_name=0x7f120060;
        public static int intro_text=0x7f120062;
        public static int open=0x7f1200c8;
        public static int project_id=0x7f1200cf;
        public static int rate_app=0x7f1200d0;
        public static int s1st_name=0x7f1200d1;
        public static int s2nd_name=0x7f1200d2;
        public static int second_name=0x7f1200d7;
        public static int share=0x7f1200d8;
        public static int terms=0x7f1200dc;
        public static int title_activity_display_meanings=0x7f1200dd;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=0x7f13000b;
        public static int AppTheme_AppBarOverlay=0x7f13000c;
        public static int AppTheme_NoActionBar=0x7f13000d;
        public static int AppTheme_PopupOverlay=0x7f13000e;
        public static int TabLayoutTextStyle=0x7f130197;

        private style() {}
    }
}
