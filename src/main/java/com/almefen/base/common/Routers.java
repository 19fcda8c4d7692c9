/*
 * Holds string constants for routing between components: Component names each component, Action
 * names the actions a component answers, and FragmentKey names fragments to show. Only the string
 * values carry meaning, so renaming a constant is harmless but changing a value alters the key it
 * stands for.
 */
package com.almefen.base.common;

/**
 * 路由地址集合
 * <p>
 * 命名规则：
 *      component_名称 (组件名称)
 * <p>
 * 使用方法:
 *      组件间跳转 {@link Action}
 *      Fragment跳转 {@link FragmentKey}
 */
public class Routers {

    /**
     * Component names all follow the component_ prefix set out in the class comment.
     */
    public interface Component {
        String APP = "component_app";
        String USER = "component_user";
        String SNS = "component_sns";
        String MSG = "component_msg";
        String RUSH = "component_rush";
        String BASE = "component_base";
    }

    /**
     * Action values are grouped by component and prefixed with that component's short name, apart
     * from CONTAINER.
     */
    public interface Action {

        String CONTAINER = "container";

        /**
         * app
         **/
        String APP_ABOUT = "app_about";
        String APP_MAIN = "app_main";


        /**
         * user
         **/
        String USER_MINE = "user_mine";
        String USER_WALLET = "user_wallet";
        String USER_WITHDRAW = "user_withdraw";
        String USER_SHARE = "user_share";
        String USER_LOCATE = "user_locate";
        String USER_EDIT = "user_edit";
        String USER_LOGIN = "user_login";
        String USER_LOGOUT = "user_logout";
        String USER_TRANS = "user_trans";
        String USER_LEVEL_CENTER = "user_level_center";
        /**
         * The value keeps a capital L in Level, unlike its neighbours; string comparison is
         * case-sensitive, so callers must use the constant rather than retyping the text.
         */
        String USER_LEVEL_EXPLAIN = "user_Level_explain";
        String USER_LIST = "user_list";
        String USER_NEW = "user_new";
        String USER_INPUT = "user_input";
        String USER_WITHDRAW_RECORD = "user_withdraw_record";


        /**
         * sns
         **/
        String SNS_MAIN = "sns_main";
        String SNS_PUBLISH = "sns_publish";
        String SNS_PUBLISH_GUIDE = "sns_publish_guide";
        String SNS_ADDRESS = "sns_address";
        String SNS_PERSON = "sns_person";
        String SNS_MAP = "sns_map";
        String SNS_FEEDBACK = "sns_feedback";
        String SNS_REPLY = "sns_reply";
        String SNS_RECOMMEND = "sns_recommend";
        String SNS_THEME_TYPE = "sns_theme_type";
        String SNS_SHARE_EARNING_LIST = "sns_share_earning_list";
        String SNS_BUSINESS_AREA_LIST = "sns_business_area_list";


        /**
         * msg
         **/
        String MSG_MAIN = "msg_main";
        String MSG_SYSTEM = "msg_system";
        String MSG_REPLY = "msg_reply";


    }

    public interface FragmentKey {

        String SNS = "SNSFragment";
        String SNS_LIST = "SNSListFragment";
        String PUBLISH_GUIDE = "PublishGuideFragment";
        String MAP = "MapFragment";
        String ADDRESS = "AddressFragment";
        String FEEDBACK = "FeedbackFragment";
        String SNS_SHARE_LIST = "SNSShareListFragment";
        /**
         * This value ends in Fgt, unlike the Fragment suffix used by the other keys.
         */
        String SNS_BUSINESS_AREA_LIST = "BusinessAreaListFgt";

        String MSG = "MsgFragment";
        /**
         * MSG_SYSTEM and MSG_REPLY share the value MsgListFragment, so a lookup by this value
         * cannot tell the two apart and both resolve to the same entry.
         */
        String MSG_SYSTEM = "MsgListFragment";
        String MSG_REPLY = "MsgListFragment";

        String MINE = "MineFragment";
        String WALLET = "WalletFragment";
        String USER_LEVEL_CENTER = "LevelCenterFragment";
        String WITHDRAW = "WithdrawFragment";
        String WITHDRAW_RECORD = "WithdrawRecordFragment";
    }

}
