/*
 * Holds device, app, OS, screen, storage and identity details as plain strings, and serializes
 * them in two steps: toMap turns them into an ordered key map, and toJson turns that map into a
 * JSON object. Every field defaults to an empty string except two. uuid comes from newSessionUuid,
 * and sessionUuid copies uuid unless a value is passed.
 */
package com.prisazo.android.components.device

/**
 * Numeric facts such as core count, pixel sizes and byte totals are stored as strings, so the JSON
 * output quotes them like any other value.
 */
data class DeviceInfoSnapshot(
  val osType: String = "",
  val appVersion: String = "",
  val appName: String = "",
  val networkType: String = "",
  val uuid: String = newSessionUuid(),
  val platform: String = "",
  val formFactor: String = "",
  val manufacturer: String = "",
  val brand: String = "",
  val model: String = "",
  val device: String = "",
  val product: String = "",
  val hardware: String = "",
  val board: String = "",
  val osName: String = "",
  val osVersion: String = "",
  val sdkVersion: String = "",
  val buildFingerprint: String = "",
  val buildDisplay: String = "",
  val cpuArchitecture: String = "",
  val cpuModel: String = "",
  val cpuCoreCount: String = "",
  val screenWidthPx: String = "",
  val screenHeightPx: String = "",
  val screenDensity: String = "",
  val screenDensityDpi: String = "",
  val refreshRateHz: String = "",
  val storageTotalBytes: String = "",
  val storageAvailableBytes: String = "",
  val androidId: String = "",
  val vendorIdentifier: String = "",
  val hostName: String = "",
  val machine: String = "",
  val sessionUuid: String = uuid,
) {
  /**
   * mapOf keeps insertion order, so JSON keys appear in exactly this order. Three keys use
   * snake_case while the others match their property names.
   */
  fun toMap(): Map<String, String> =
    mapOf(
      "osType" to osType,
      "app_version" to appVersion,
      "app_name" to appName,
      "network_type" to networkType,
      "uuid" to uuid,
      "platform" to platform,
      "formFactor" to formFactor,
      "manufacturer" to manufacturer,
      "brand" to brand,
      "model" to model,
      "device" to device,
      "product" to product,
      "hardware" to hardware,
      "board" to board,
      "osName" to osName,
      "osVersion" to osVersion,
      "sdkVersion" to sdkVersion,
      "buildFingerprint" to buildFingerprint,
      "buildDisplay" to buildDisplay,
      "cpuArchitecture" to cpuArchitecture,
      "cpuModel" to cpuModel,
      "cpuCoreCount" to cpuCoreCount,
      "screenWidthPx" to screenWidthPx,
      "screenHeightPx" to screenHeightPx,
      "screenDensity" to screenDensity,
      "screenDensityDpi" to screenDensityDpi,
      "refreshRateHz" to refreshRateHz,
      "storageTotalBytes" to storageTotalBytes,
      "storageAvailableBytes" to storageAvailableBytes,
      "androidId" to androidId,
      "vendorIdentifier" to vendorIdentifier,
      "hostName" to hostName,
      "machine" to machine,
      "sessionUuid" to sessionUuid,
    )

  /**
   * Builds the JSON by hand from toMap, running every key and value through escapeJson and always
   * writing values as JSON strings.
   */
  fun toJson(pretty: Boolean = false): String {
    val entries = toMap().entries
    return if (!pretty) {
      // joinToString's default separator is ", ", so compact output reads like {"k1":"v1",
      // "k2":"v2"}, with a space after each comma.
      entries.joinToString(prefix = "{", postfix = "}") { (k, v) ->
        "\"${escapeJson(k)}\":\"${escapeJson(v)}\""
      }
    } else {
      // Puts one entry per line with a two-space indent and a space after each colon, then closes
      // the brace on its own line.
      entries.joinToString(prefix = "{\n", postfix = "\n}", separator = ",\n") { (k, v) ->
        "  \"${escapeJson(k)}\": \"${escapeJson(v)}\""
      }
    }
  }
}
