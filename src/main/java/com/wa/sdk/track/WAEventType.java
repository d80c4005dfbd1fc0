package com.wa.sdk.track;

/**
 * Each value is an event name, and all of them share the "ghw_" prefix.
 */
public interface WAEventType {
	/** Heartbeat event for online time. */
	String ONLINE_TIME = "ghw_heartbeat";

	/** Completed a payment. */
	String COMPLETE_PAYMENT = "ghw_payment";

	/** Launched the application. */
	String STARTUP = "ghw_startup";

	/** Started the payment process. */
	String INITIATED_PAYMENT = "ghw_initiated_payment";

	/** Started the purchase process. */
	String INITIATED_PURCHASE = "ghw_initiated_purchase";

	/**
	 * Searched within the app for specific content
	 */
	String SEARCH = "ghw_search";

	/** Added an item to the shopping cart. */
	String ADD_TO_CART = "ghw_add_to_cart";

	/** Unlocked an achievement. */
	String ACHIEVEMENT_UNLOCKED = "ghw_achievement_unlocked";

	/** Opened app as a result of clicking on a push/local message. */
	String OPENED_FROM_PUSH_NOTIFICATION = "ghw_opened_from_push_notification";

	/** Completed a signup/register/create account. */
	String COMPLETE_REGISTRATION = "ghw_complete_registration";

	/** Completed a purchase. */
	String COMPLETE_PURCHASE = "ghw_purchase";

	/** Advanced to a higher level. */
	String LEVEL_ACHIEVED = "ghw_level_achieved";

	/** Logged in. */
	String LOGIN = "ghw_login";

	/** Shared one's experiences with another user. */
	String SHARE = "ghw_share";

	/** Spent App Credits on something within the application. */
	String SPENT_CREDITS = "ghw_spent_credits";

	/** Viewed a specific content item. */
	String CONTENT_VIEW = "ghw_content_view";

	/** Added an item to the wishlist. */
	String ADD_TO_WISH_LIST = "ghw_add_to_wishlist";

	/** Updated the application. */
	String UPDATE = "ghw_update";

	/** Returned to use the application after a prolonged break. */
	String RE_ENGAGE = "ghw_re_engage";

	/** User came from an invite */
	String INVITE = "ghw_invite";

	/** Updated a task. */
	String TASK_UPDATE = "ghw_task_update";

	/** Used an item. */
	String USE = "ghw_use";

	String START_LEVEL = "ghw_start_level";

	String FAIL_LEVEL = "ghw_fail_level";

	String GOLD_UPDATE = "ghw_gold_update";

	String PLAYER = "ghw_player";

	/**
	 * "ghw_user_create" is a different event from COMPLETE_REGISTRATION.
	 */
	String USER_CREATED = "ghw_user_create";

	String USER_INFO_UPDATE = "ghw_user_info_update";

	/**
	 * The value puts the words in the other order: "ghw_user_import".
	 */
	String IMPORT_USER = "ghw_user_import";

	/**
	 * INSTALL sends "ghw_launch", which is distinct from STARTUP's "ghw_startup".
	 */
	String INSTALL = "ghw_launch";

	/**
	 * This is a separate event from TASK_UPDATE.
	 */
	String FAIL_TASK = "ghw_fail_task";
	
	/**
	 * Unlike the others, this is a prefix ending in '_' and not a complete event name.
	 */
	String CUSTOM_EVENT_PREFIX = "ghw_self_";
}
