// Stand-in for Expo's Queues.
package expo.modules.kotlin.functions

enum class Queues { MAIN, DEFAULT }
