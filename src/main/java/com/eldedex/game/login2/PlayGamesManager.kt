/*
 * Wraps Google Play Games Services for an Android game: sign-in and player lookup, achievements,
 * leaderboards, events and saved-game snapshots. The singleton initializes the Play Games SDK
 * once, when the object is first touched. Each Play Games call checks that flag first: most return
 * silently without calling their callback, and writeSnapshot returns a failed task instead.
 * Results arrive asynchronously through Task listeners and are handed to the caller's
 * LoginCallback or DataCallBack. Snapshot reads chain three steps: open, a continuation that
 * extracts the bytes and closes the save, then a completion callback. Conflicts are resolved by
 * repeatedly keeping the newer of two snapshots.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.SnapshotsClient.DataOrConflict
import com.google.android.gms.games.event.EventBuffer
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.eldedex.game.GameSdk
import com.eldedex.game.innerbean.DataCallBack
import java.io.IOException

/**
 * google登录管理类
 */
object PlayGamesManager {
    /**
     * Set to true only by the init block below, and never reset. When it is false, every Play
     * Games method here does nothing.
     */
    private var initialized:Boolean = false;

    /**
     * Passed to startActivityForResult, so the host activity's onActivityResult can tell which
     * Play Games screen returned. The snapshot selector uses its own inline code, 9009.
     */
    private const val ACHIEVEMENTS_REQUEST_CODE = 9003
    private const val LEADERBOARD_REQUEST_CODE = 9004

    /**
     * Runs once, on first access to the object, so GameSdk must already hold a context by then. If
     * the games classes are absent, Class.forName throws before initialize is called. That
     * exception, like any other thrown here, is logged and leaves initialized false.
     */
    init {
        try {
            Class.forName("com.google.android.gms.games.PlayGamesSdk")
            PlayGamesSdk.initialize(GameSdk.getInstance().getContext())
            initialized = true
            Log.w("GSPlayGameV2Manager", "init finish")
        } catch (e: Exception) {
            Log.w("GSPlayGameV2Manager", "init ex " + e.message)
        }
    }

    /**
     * 登录
     */
    fun signIn(activity : Activity, loginCallback: LoginCallback?) {
        // Returns without calling loginCallback, so the caller gets neither success nor failure.
        if (!initialized) {
            return
        }
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // Checks for an existing session before any interactive sign-in. A failed check counts the
        // same as not authenticated.
        gamesSignInClient.isAuthenticated().addOnCompleteListener { isAuthenticatedTask ->
            val isAuthenticated =
                isAuthenticatedTask.isSuccessful &&
                        isAuthenticatedTask.result.isAuthenticated
            if (isAuthenticated) {
                // Continue with Play Games Services
                loadPlayer(activity, gamesSignInClient, loginCallback);
            } else {
                // There are three outcomes. An authenticated result goes on to loadPlayer. A task
                // exception reports its message. A result that is not authenticated and has no
                // exception reports "Unknown error". Each failure passes "17" as the first
                // argument.
                gamesSignInClient.signIn().addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result.isAuthenticated) {
                        loadPlayer(activity, gamesSignInClient, loginCallback);
                    } else if(task.exception != null){
                        Log.e("GSPlayGameV2Manager", "Sign-in failed: "+task.exception?.message)
                        loginCallback?.onLoginFailure("17", task.exception?.message)
                    }else {
                        Log.e("GSPlayGameV2Manager", "Sign-in failed: Unknown error")
                        loginCallback?.onLoginFailure("17", "failed: Unknown error")
                    }
                }
            }
        }
    }

    /**
     * Fetches the signed-in player and reports playerId and displayName. The literal strings
     * "null", "" and "17" fill the remaining callback arguments.
     */
    private fun loadPlayer(activity: Activity, gamesSignInClient: GamesSignInClient,  loginCallback: LoginCallback?) {
        val playersClient = PlayGames.getPlayersClient(activity);
        playersClient.currentPlayer.addOnCompleteListener {  currentPlayerTask->
            if (!currentPlayerTask.isSuccessful) {
                Log.e("GSPlayGameV2Manager", "load player failed: " + currentPlayerTask.exception?.message)
                loginCallback?.onLoginFailure("17", currentPlayerTask.exception?.message)
                return@addOnCompleteListener
            }
            Log.d("GSPlayGameV2Manager", "login success "+currentPlayerTask.result.playerId);
            val player = currentPlayerTask.result
            loginCallback?.onLoginSuccess(player.playerId, player.displayName,"null","","17")
        }
        return;
    }

    /**
     * The achievements screen is launched only when the intent task succeeds. There is no failure
     * handling, so the caller is never told of a failure.
     */
    fun showAchievements(activity: Activity) {
        if (!initialized) {
            return
        }
        PlayGames.getAchievementsClient(activity).getAchievementsIntent()
            .addOnSuccessListener { intent -> activity.startActivityForResult(intent, getAchievementsRequestCode())}
        return;
    }

    /**
     * When isIncrement is true, the achievement advances by steps. Otherwise it is unlocked and
     * steps is ignored. Neither returned task is observed.
     */
    fun updateAchievement(activity: Activity, isIncrement: Boolean, achievementsID:String, steps : Int){
        if (!initialized) {
            return
        }
        if(isIncrement){
            PlayGames.getAchievementsClient(activity).increment(achievementsID, steps)
        }else{
            PlayGames.getAchievementsClient(activity).unlock(achievementsID)
        }
    }

    fun loadSnapshotBytes(activity: Activity, fileName:String, conflictPolicy:Int, callBack: DataCallBack<ByteArray>){
        if(!initialized){
            return
        }

        val snapshotsClient = PlayGames.getSnapshotsClient(activity)
        // open with true creates the save when it does not exist. The failure listener only logs.
        // If open fails, reading task.result inside the continuation throws, so the chained task
        // fails and SnapshotBytesCallback reports the failure.
        snapshotsClient
            .open(fileName, true, conflictPolicy)
            .addOnFailureListener(SnapshotBytesFailureListener())
            .continueWith<ByteArray?>(SnapshotBytesReader(snapshotsClient))
            .addOnCompleteListener(SnapshotBytesCallback(callBack));
    }

    class SnapshotBytesFailureListener: OnFailureListener{

        override fun onFailure(e: Exception) {
            Log.e("GSPlayGameV2Manager", "Error while loadSnapshotByteArray opening Snapshot.", e)
        }

    }


   /**
    * Turns an opened snapshot into its bytes. It returns null when the open produced a conflict,
    * because data is null in that case, and also when reading fails.
    */
   class SnapshotBytesReader(private val snapshotsClient: SnapshotsClient): Continuation<SnapshotsClient.DataOrConflict<Snapshot>, ByteArray?>{

       override fun then(task: Task<SnapshotsClient.DataOrConflict<Snapshot>>): ByteArray? {
           // Extract the raw data from the snapshot.
           var snapshotData: ByteArray? = null
           val data = task.result?.data
           if(data != null){
               // The finally block runs on both paths, even after the return in the catch. The
               // snapshot is therefore always discarded and closed once it has been read.
               snapshotData = try {
                   data.snapshotContents?.readFully()
               } catch (e: IOException) {
                   Log.e("GSPlayGameV2Manager", "Error while reading Snapshot.", e)
                   return snapshotData
               } finally {
                   // Only read: the snapshot is closed again so that later opens of the save succeed.
                   snapshotsClient.discardAndClose(data)
               }
           }

           return snapshotData;
       }
   }

    class SnapshotBytesCallback(private val callback: DataCallBack<ByteArray>): OnCompleteListener<ByteArray?>{

        override fun onComplete(task: Task<ByteArray?>) {
            Log.d("GSPlayGameV2Manager", "loadSnapshotByteArray onComplete")
            // A null result counts as failure too. For a conflict the task still succeeded, so
            // exception is null and the message sent is "null".
            if (!task.isSuccessful||task.result == null) {
                Log.e("GSPlayGameV2Manager", "loadSnapshotByteArray onComplete "+task.exception?.message)
                callback.onFailure(""+task.exception?.message);
            }else{
                callback.onSuccess(task.result!!);
            }
        }

    }

    /**
     * 加载事件
     */
    fun loadEvents(activity: Activity, back: DataCallBack<EventBuffer>?) {
        if(!initialized){
            return
        }
        PlayGames.getEventsClient((activity)).load(true)
            .addOnCompleteListener { task->
                if (task.isSuccessful) {
                    // load(true) forces a fresh load rather than cached data. get() unwraps the
                    // annotated result, and the !! makes a null buffer throw inside this listener.
                    back?.onSuccess(task.result.get()!!)
                } else {
                    val apiException = task.exception as? ApiException
                    // Any exception that is not an ApiException is reported with the fixed code
                    // 10. An ApiException with status 4 gives "Error loading events 4".
                    val statusCode = if (apiException != null) {
                        apiException.statusCode
                    }
                    else{
                        10
                    }

                    back?.onFailure("Error loading events $statusCode")
                    Log.d("GSPlayGameV2Manager", "Error loading events $statusCode")
                }
            }
    }

    /**
     * 通过event的ID加载event
     */
    fun loadEventsByIds(
        activity: Activity,
        eventIds: Array<String>, back: DataCallBack<EventBuffer>?
    ) {
        if(!initialized){
            return
        }

        // Spreads the array into the vararg parameter. The force-reload flag and the failure
        // handling are the same as in loadEvents.
        PlayGames.getEventsClient((activity)).loadByIds(true, *eventIds)
            .addOnCompleteListener { task->
                if (task.isSuccessful) {
                    back?.onSuccess(task.result.get()!!)
                } else {
                    val apiException = task.exception as? ApiException
                    val statusCode = if (apiException != null) {
                        apiException.statusCode
                    }
                    else{
                        10
                    }

                    back?.onFailure("Error loading events $statusCode")
                    Log.d("GSPlayGameV2Manager", "Error loading events $statusCode")
                }
            }
    }

    /**
     * 递增event的值
     */
    fun incrementEvent(activity : Activity, eventId: String, value: Int) {
        if(!initialized){
            return
        }

        // This call, like submitScore2 below, does not observe its task, so the caller never
        // learns of a failure.
        PlayGames.getEventsClient(activity).increment(eventId, value)
    }

    fun showLeaderboard(activity: Activity, leaderboardId: String){
        if (!initialized) {
            return
        }

        PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId).addOnSuccessListener{ intent ->
            activity.startActivityForResult(intent, getLeaderboardRequestCode())
        }

        return
    }

    fun submitScore2(activity: Activity, leaderBoardID:String, score : Long){
        if (!initialized) {
            return
        }
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardID, score)
    }

    fun showSnapshotSelector(
        activity: Activity, title: String, shouldAllowAddSnapshot: Boolean,
        shouldAllowDeleteSnapshot: Boolean,  maxSnapshots:Int
    ) {
        if(!initialized){
            return;
        }

        val snapshotsClient = PlayGames.getSnapshotsClient(activity);
        val task = snapshotsClient.getSelectSnapshotIntent(title, shouldAllowAddSnapshot, shouldAllowDeleteSnapshot, maxSnapshots);
        // The selector screen returns under request code 9009, not one of the constants above.
        task.addOnSuccessListener { result ->
            activity.startActivityForResult(result, 9009)
        }
    }

    fun loadSnapshot(activity: Activity, fileName: String, conflictPolicy: Int, callBack: DataCallBack<DataOrConflict<Snapshot>>){
        if (!initialized){return}
        val snapshotsClient = PlayGames.getSnapshotsClient(activity)
        // The caller receives the raw DataOrConflict without any resolution. A conflict result can
        // then be passed to resolveSnapshotConflict. The opened snapshot is not closed here.
        snapshotsClient.open(fileName, true, conflictPolicy).addOnSuccessListener { result ->
            callBack.onSuccess(result)
        }.addOnFailureListener{ exception ->
            Log.e("GSPlayGameV2Manager", "Error while loadSnapshot opening Snapshot.",
                exception)
            // toString turns a null message into the string "null".
            callBack.onFailure(exception.message.toString())
        }
    }

    fun writeSnapshot(activity: Activity, fileName:String, data: ByteArray?, coverImage : Bitmap, desc:String):Task<SnapshotMetadata>{
        if(!initialized){
            return Tasks.forException<SnapshotMetadata>(Exception("not init"))
        }
        val snapshotsClient = PlayGames.getSnapshotsClient(activity)
        // This uses the two-argument open, so no conflict policy is passed. A null data leaves the
        // contents unchanged but still commits the new cover image and description. If open fails,
        // task.result throws and the returned task fails with that exception.
        return snapshotsClient.open(fileName, true).continueWithTask { task ->
            val result = task.result
            if(result == null){
                return@continueWithTask Tasks.forException<SnapshotMetadata>(Exception("snapshotsClient open result is null"))
            }else{
                val snapshot = result.data
                if (snapshot != null) {
                    if (data != null) {
                        snapshot.snapshotContents.writeBytes(data)
                    }

                    // Create the change operation
                    val metadataChange = SnapshotMetadataChange.Builder()
                        .setCoverImage(coverImage)
                        .setDescription(desc)
                        .build()

                    // Commits the contents and metadata, then closes the snapshot. The caller
                    // receives this task's SnapshotMetadata.
                    val commitAndCloseTask = snapshotsClient.commitAndClose(snapshot, metadataChange)
                    if (commitAndCloseTask != null) {
                        commitAndCloseTask
                    }else{
                        Tasks.forException(Exception("result data is null"))
                    }
                } else {
                    // Reached when open returned a conflict rather than data, so nothing is
                    // written.
                    Tasks.forException(Exception("result data is null"))
                }
            }
        }.addOnFailureListener { exception ->
            exception.printStackTrace()

            // Only logs the failure. The same task is still returned, so the caller sees the
            // failure as well.
            Log.e("GSPlayGameV2Manager", "Error while writeSnapshot opening Snapshot.", exception)
        }

    }

    fun resolveSnapshotConflict(activity: Activity, result: DataOrConflict<Snapshot>, callBack: DataCallBack<Snapshot>){
        if (!initialized){return}
        // Starts the resolution loop with retry count 0.
        resolveConflictRecursive(activity, result, 0, callBack);
    }

    private fun resolveConflictRecursive(activity: Activity, result: DataOrConflict<Snapshot>, retryCount:Int, back: DataCallBack<Snapshot>){
        if (!initialized){return}
        if(!result.isConflict){
            val source = TaskCompletionSource<Snapshot>()
            // Wraps the already available data in a completed task and reads it straight back.
            // Success is therefore delivered synchronously on the calling thread.
            source.setResult(result.data);
            back.onSuccess(source.task.result);
        }else{
            val conflict = result.conflict
            val snapshot = conflict!!.snapshot
            val conflictSnapshot = conflict.conflictingSnapshot
            var resolvedSnapshot = snapshot

            // Keep the most recently modified snapshot
            if (snapshot.metadata.lastModifiedTimestamp < conflictSnapshot.metadata.lastModifiedTimestamp) {
                // The newer save wins: with timestamps 1000 and 2000, conflictingSnapshot is kept.
                // On equal timestamps, conflict.snapshot is kept.
                resolvedSnapshot = conflictSnapshot
            }

            // resolveConflict can itself return a new conflict, so its outcome goes back through
            // onConflictResolved.
            PlayGames.getSnapshotsClient(activity).resolveConflict(conflict.conflictId, resolvedSnapshot)
                .continueWith({ task -> onConflictResolved(retryCount, activity, back, task) })
        }
    }

    /**
     * A successful resolution with retryCount below 10 calls resolveConflictRecursive again. That
     * call delivers the snapshot if no conflict remains, or resolves the next conflict. Counts
     * start at 0, so up to 11 resolveConflict calls run before the failure message at count 10.
     */
    private fun onConflictResolved(retryCount: Int, activity: Activity, callBack: DataCallBack<Snapshot>, task: Task<SnapshotsClient.DataOrConflict<Snapshot>>) {
        if (!task.isSuccessful) {
            callBack.onFailure("" + task.exception?.message)
        } else if (retryCount < 10) {
            // Recursively attempt again
            resolveConflictRecursive(activity, task.result, retryCount + 1, callBack)
        }
        else {
            // Failed, only allow so many retries
            Log.d("GSPlayGameV2Manager", "Could not resolve snapshot conflicts")
            callBack.onFailure("Could not resolve snapshot conflicts")
        }
    }

    @JvmStatic
     fun getAchievementsRequestCode(): Int {
        return ACHIEVEMENTS_REQUEST_CODE
    }

    @JvmStatic
     fun getLeaderboardRequestCode(): Int {
        return LEADERBOARD_REQUEST_CODE
    }

}
