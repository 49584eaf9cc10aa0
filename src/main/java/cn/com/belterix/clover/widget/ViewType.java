package cn.com.belterix.clover.widget;

/**
 * HeaderView.setTitle(String, ViewType) acts only on MAIN, SETTINGS_SON, CHAT and COUSRE_ELECTIVE.
 * Any other value falls to its default branch and changes nothing.
 */
public enum ViewType {
	MAIN,
	TWEET,          //微空间下的其他动态列表
	TWEET_AT_ME,    //@你的动态 
	TWEET_COMMENT_AT_ME,
	TWEET_PRAISE_ME,
	TWEET_RELATE_ME,
	TWEET_HOMEWORK,
	TWEET_NOTIFIFATION,
	TWEET_WEIKE,    //微课说
	TWEET_PUBLIC_WEIKE,//公用的微课
	TWEET_COMMENT,    //评论列表
	TWEET_PUB_NOTIFACATION, //发通知
	TWEET_PUB_NOTE,         //发日志
	TWEET_PUB_HOMEWORK,     //发作业
	CONVERSATION,
	LETTER,
	CHAT,
	GROUP_CHAT,
	APP,
	ME,
	SETTINGS_SON,
	RELAY,
	GROUP,
	CLASS_ALBUM,     //班级相册
	STUDENT_GROUP,   //学生分组
	CLASS_PICTURE,
	CONTACTS,		 //通讯录
	USER_CENTER,     //用户中心
	CLASS_APP,       //班级应用
	SCHOOL_REPORT,   //家校报
	ACTIVITY_LIST,   //活动列表
	COMMENT_LIST,    //评论列表
	CREATE_ACTIVITY, //新建活动
	REQLY_LIST,      //回复列表
	ACTIVITY_BRIEF_INTRODUCTION, //活动简介
	ACTIVITY_OPUS_LIST,          //活动作品列表
	ACTIVITY_ATTENDS_LIST,    //活动参与人列表
	CHOOSE_UPLOAD_FILE,       //上传文件
	FROM_HOMEWORK,            //来自作业
	FROM_EXAM,               //来自考试
	DISCOVER,                //发现
	VOTE,                    //投票
	COUSRE_ELECTIVE			 //选修
}
