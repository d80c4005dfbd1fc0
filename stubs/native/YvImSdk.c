/* Stand-in for the voice IM SDK's native library libYvImSdk: it loads and does nothing. */
