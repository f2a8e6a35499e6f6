package ad.sdk

/**
 * App ids of the third-party ad SDKs AdSdkLauncher starts; a null id leaves that SDK off.
 */
class SdkConfig(val ttAppId: String?, val gdtAppId: String?)
