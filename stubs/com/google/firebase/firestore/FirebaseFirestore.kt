// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here serves): a small working
// in-memory replacement for the server, with only the members the app calls. Documents live in this process under their
// paths; writes notify the snapshot listeners whose result they change; listener callbacks run on the main thread.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseFirestore private constructor() {

    internal val lock = Any()
    private val documents = HashMap<String, Map<String, Any?>>()
    private val registrations = mutableListOf<Registration<*>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath.trim('/'))

    /** Persistence means nothing in memory: the settings are taken and the instance stays as it is. */
    fun setFirestoreSettings(settings: FirebaseFirestoreSettings) {}

    /** Runs the function at once and alone; its writes land together when it returns, none if it throws. */
    fun <TResult> runTransaction(function: Transaction.Function<TResult>): Task<TResult> = complete {
        synchronized(lock) {
            val transaction = Transaction(this)
            // The function runs once, on the caller's thread, inside the lock. Firestore runs it
            // on a background thread and may run it again when data it read has changed.
            function.apply(transaction).also { commit(transaction.writes) }
        }
    }

    internal fun read(path: String) = synchronized(lock) { DocumentSnapshot(path, documents[path]) }

    internal fun query(collectionPath: String) = synchronized(lock) {
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }.map { (path, data) -> DocumentSnapshot(path, data) }
    }

    /** Each write maps a document's stored data (null: none) to its new data (null: deleted). */
    internal fun commit(writes: List<Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?>>) = synchronized(lock) {
        val next = LinkedHashMap<String, Map<String, Any?>?>()
        for ((path, change) in writes) next[path] = change(if (path in next) next[path] else documents[path])
        next.forEach { (path, data) -> if (data == null) documents.remove(path) else documents[path] = data }
        registrations.forEach { it.refresh() }
    }

    internal fun <T : Any> listen(snapshot: () -> T, listener: EventListener<T>): ListenerRegistration = synchronized(lock) {
        Registration(snapshot, listener).also { registrations += it; it.refresh() }
    }

    /** Delivers the first snapshot and then each one that differs from the last. */
    private inner class Registration<T : Any>(val snapshot: () -> T, val listener: EventListener<T>) : ListenerRegistration {
        @Volatile
        var removed = false
        private var last: T? = null

        fun refresh() {
            val value = snapshot()
            if (value == last) return
            last = value
            Handler(Looper.getMainLooper()).post { if (!removed) listener.onEvent(value, null) }
        }

        override fun remove() {
            removed = true
            synchronized(lock) { registrations.remove(this) }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        /** For tests only: no documents, no listeners (the JVM and this singleton outlive a test). */
        @JvmStatic
        fun resetForTest() = synchronized(instance.lock) {
            instance.documents.clear()
            instance.registrations.forEach { it.removed = true }
            instance.registrations.clear()
        }
    }
}

class FirebaseFirestoreSettings private constructor() {
    class Builder {
        /**
         * The flag is dropped, so every built settings object is alike; Firestore's builder keeps
         * it on the settings.
         */
        fun setPersistenceEnabled(enabled: Boolean): Builder = this

        fun build() = FirebaseFirestoreSettings()
    }
}

/** The server answers every call asynchronously; here the Task is complete when returned, its listeners run on the main thread. */
internal fun <T> complete(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    try {
        source.setResult(block())
    } catch (e: Exception) {
        source.setException(e)
    }
    return source.task
}
