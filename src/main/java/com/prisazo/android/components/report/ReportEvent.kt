/*
 * Models one report event as flat string fields, all defaulting to empty, and renders it in two
 * ways: a JSON object with snake_case keys from toJson, and a length-prefixed fingerprint built
 * with the file-level appendFingerprintPart helper. The secondary constructor sets only the order
 * fields (action type, pay type, product name, fee) and leaves every other field empty. Each
 * rendering lists the fields explicitly in a fixed order, so a new field is picked up by neither
 * until it is added to both by hand.
 */
package com.prisazo.android.components.report

/**
 * Report event model.
 */
data class ReportEvent(
    val elementPosition: String = "",
    val positionName: String = "",
    val pageCode: String = "",
    val pageName: String = "",
    val floorId: String = "",
    val floorName: String = "",
    val elementType: String = "",
    val elementName: String = "",
    val contentId: String = "",
    val contentTitle: String = "",
    val albumId: String = "",
    val albumName: String = "",
    val extAttr1: String = "",
    val extAttr2: String = "",
    val actionType: String = "",
    val actionValue: String = "",
    val eventName: String = "",
    val eventTime: String = "",
    val pageType: String = "",
    val actionResult: String = "",
    val dataInfo: String = "",
    val payType: String = "",
    val productName: String = "",
    val orderFee: String = ""
) {
    /** Order event: [action] is its action type (a ReportActionType value). */
    constructor(action: String, payType: String, productName: String, orderFee: String) :
        this(actionType = action, payType = payType, productName = productName, orderFee = orderFee)

    /** Serializes the event as a JSON object. */
    internal fun toJson(): String {
        // Every key-value pair except the final one is followed by a comma, so no trailing comma
        // appears. Because event_time is the final pair, it is written after order_fee in the
        // output rather than in its declared position.
        return buildString {
            append('{')
            append(jsonField("element_position", elementPosition)).append(',')
            append(jsonField("position_name", positionName)).append(',')
            append(jsonField("page_code", pageCode)).append(',')
            append(jsonField("page_name", pageName)).append(',')
            append(jsonField("floor_id", floorId)).append(',')
            append(jsonField("floor_name", floorName)).append(',')
            append(jsonField("element_type", elementType)).append(',')
            append(jsonField("element_name", elementName)).append(',')
            append(jsonField("content_id", contentId)).append(',')
            append(jsonField("content_title", contentTitle)).append(',')
            append(jsonField("album_id", albumId)).append(',')
            append(jsonField("album_name", albumName)).append(',')
            append(jsonField("ext_attr1", extAttr1)).append(',')
            append(jsonField("ext_attr2", extAttr2)).append(',')
            append(jsonField("action_type", actionType)).append(',')
            append(jsonField("action_value", actionValue)).append(',')
            append(jsonField("event_name", eventName)).append(',')
            append(jsonField("page_type", pageType)).append(',')
            append(jsonField("action_result", actionResult)).append(',')
            append(jsonField("data_info", dataInfo)).append(',')
            append(jsonField("pay_type", payType)).append(',')
            append(jsonField("product_name", productName)).append(',')
            append(jsonField("order_fee", orderFee)).append(',')
            append(jsonField("event_time", eventTime))
            append('}')
        }
    }

    /**
     * Length-prefixed key of all fields except the event time, so that concatenated values
     * stay unambiguous.
     */
    internal fun fingerprint(): String = buildString {
        // eventTime is left out, so two events that differ only in time get the same fingerprint.
        // The fields are always appended in this fixed order, so fingerprints can only be compared
        // with each other while this order stays unchanged.
        appendFingerprintPart(elementPosition)
        appendFingerprintPart(positionName)
        appendFingerprintPart(pageCode)
        appendFingerprintPart(pageName)
        appendFingerprintPart(floorId)
        appendFingerprintPart(floorName)
        appendFingerprintPart(elementType)
        appendFingerprintPart(elementName)
        appendFingerprintPart(contentId)
        appendFingerprintPart(contentTitle)
        appendFingerprintPart(albumId)
        appendFingerprintPart(albumName)
        appendFingerprintPart(extAttr1)
        appendFingerprintPart(extAttr2)
        appendFingerprintPart(actionType)
        appendFingerprintPart(actionValue)
        appendFingerprintPart(eventName)
        appendFingerprintPart(pageType)
        appendFingerprintPart(actionResult)
        appendFingerprintPart(dataInfo)
        appendFingerprintPart(payType)
        appendFingerprintPart(productName)
        appendFingerprintPart(orderFee)
    }
}

/**
 * Writes the length, a colon, the value and a semicolon, so an empty value gives "0:;" and "ab"
 * gives "2:ab;". Because the length comes first, the fields "ab","c" give "2:ab;1:c;" while
 * "a","bc" give "1:a;2:bc;", so the boundaries between fields stay distinct.
 */
private fun StringBuilder.appendFingerprintPart(value: String) {
    append(value.length).append(':').append(value).append(';')
}
