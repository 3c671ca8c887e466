// Stand-in for DataTower analytics: receives this install's DataTower id.
package ai.datatower.analytics;

public interface OnDataTowerIdListener {
    void onDataTowerIdCompleted(String dataTowerId);
}
