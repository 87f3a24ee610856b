// Stand-in for expo-image's progress event record.
package expo.modules.image.records

data class ImageProgressEvent(val loaded: Int, val total: Int)
