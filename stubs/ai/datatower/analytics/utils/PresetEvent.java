// Stand-in for DataTower analytics: events the SDK can track on its own.
package ai.datatower.analytics.utils;

public enum PresetEvent { SESSION_START, SESSION_END }
