/*
 * Holds the string keys used to name event parameters. Every field is implicitly public, static
 * and final, so each value is a compile-time constant that is inlined into the classes using it.
 * Changing a value therefore needs those classes recompiled, while renaming a field changes only
 * source.
 */
package com.wa.sdk.track;

public interface WAEventParameterName {
    String NUMBER = "number";
    String START_TIME = "startTime";
    String AGE = "age";
    String REGISTER_TIME = "registerTime";
    String RESOLUTION = "resolution";
    String DEVICE_TYPE = "deviceType";
    String DEVICE_BRAND = "deviceBrand";
    String MODEL = "model";
    String OS = "os";
    /**
     * This key and TIME_ZONE use the short values "op" and "tz", so code matching on keys must use
     * the value, not the field name.
     */
    String OPERATORS = "op";
    String TIME_ZONE = "tz";
    String NETWORK = "network";
    String GENDER = "gender";
    String FIGHTING = "fighting";
    String SEARCH_STRING = "searchString";
    /**
     * The value ends in a literal asterisk; nothing in this interface replaces it.
     */
    String CUSTOM_PARAMETER = "user-define-*";
    String PRODUCT = "product";
    String ID = "id";
    String CONTENT_TYPE = "contentType";
    String CONTENT_ID = "contentId";
    String DESCRIPTION = "description";
    String AMOUNT = "amount";
    String CURRENCY_TYPE = "currencyType";
    String CURRENT_AMOUNT = "currentAmount";
    String PAYMENT_TYPE = "paymentType";
    String ACCOUNT_TYPE = "accountType";
    String TRANSACTION_ID = "transactionId";
    String SUCCESS = "success";
    String REASON = "reason";
    String LEVEL = "level";
    String SCORE = "score";
    String DEVICE = "device";
    String COIN_TYPE = "coinType";
    String COIN = "coin";
    String VIP = "vip";
    /**
     * The field says BINDED, but the value is "bindGameGold".
     */
    String BINDED_GAME_GOLD = "bindGameGold";
    String GOLD_TYPE = "goldType";
    String GAME_GOLD = "gameGold";
    String SOURCE = "source";
    String QUANTITY = "quantity";
    String REMARK = "remark";
    String GAME_USER_ID = "gameUserId";
    String SERVER_ID = "serverId";
    String TASK_STATUS = "taskStatus";
    String TASK_TYPE = "taskType";
    String TASK_NAME = "taskName";
    String TASK_ID = "taskId";
    String IAP_AMOUNT = "iapAmount";
    String IAP_NAME = "iapName";
    String IAP_ID = "iapId";
    String ITEM_AMOUNT = "itemAmount";
    String ITEM_NAME = "itemName";
    String ITEM_ID = "itemId";
    /**
     * Both virtual-coin fields are spelled VERTUAL while their values use "virtual", and the
     * currency key drops the word coin.
     */
    String VERTUAL_COIN_AMOUNT = "virtualCoinAmount";
    String VERTUAL_COIN_CURRENCY = "virtualCurrency";
    String ROLE_TYPE = "roleType";
    String CURRENCY_AMOUNT = "currencyAmount";
    String SERVER = "server";
    String NOW_TIME = "nowTime";
    String RANK = "rank";
    String NICKNAME = "nickname";
    String APPROACH = "approach";
    String NAME = "name";
    String PRICE = "price";
    String TYPE = "type";
    String USER_ID = "userId";
}
