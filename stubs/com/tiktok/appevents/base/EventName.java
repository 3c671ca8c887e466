// Stand-in for TikTok Business: standard event names.
package com.tiktok.appevents.base;

public enum EventName { LOGIN, REGISTRATION }
