package com.lorvonia.app

// One crash as LorvoniaCrashHandler collects it: saved locally, handed to CrashActivity and sent to crash_reports.
data class CrashReport(
    val id: String,
    val userId: String,
    val userEmail: String,
    val deviceName: String,
    val deviceModel: String,
    val deviceManufacturer: String,
    val androidVersion: String,
    val sdkVersion: Int,
    val appVersionName: String,
    val appVersionCode: Int,
    val crashReason: String,
    val stackTrace: String,
    val timestamp: Long,
    val dateFormatted: String,
    val usedRam: String,
    val totalRam: String
)
