// Stand-in for React Native's merged native library mapping (React Native is not served here).
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
