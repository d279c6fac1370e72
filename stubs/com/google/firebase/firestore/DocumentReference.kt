// Stand-in for Cloud Firestore's references and queries (com.google.firebase:firebase-firestore, not served here):
// documents and collections by path, add with generated ids, get/set (SetOptions.merge too)/update/delete, whereEqualTo and orderBy, snapshot
// listeners; members the app calls only.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {

    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = complete { firestore.read(path) }

    /** Replaces the whole document. */
    fun set(data: Any): Task<Void> = complete {
        write(data)
        null
    }

    /** With SetOptions.merge(), writes only the given fields (nested maps field by field) and keeps the others. */
    fun set(data: Any, options: SetOptions): Task<Void> = complete {
        val fields = CustomClassMapper.serialize(data) as Map<*, *>
        // The options argument is never read, so every call merges. Firestore's
        // SetOptions.mergeFields would limit the write to the named fields instead.
        firestore.commit(listOf(path to { doc -> merged(doc ?: emptyMap(), fields) }))
        null
    }

    @Suppress("UNCHECKED_CAST")
    private fun merged(doc: Map<String, Any?>, fields: Map<*, *>): Map<String, Any?> = fields.entries.fold(doc) { d, (k, v) ->
        withField(d, listOf(k as String), if (v is Map<*, *>) merged(d[k] as? Map<String, Any?> ?: emptyMap(), v) else v)
    }

    internal fun write(data: Any) {
        val fields = CustomClassMapper.serialize(data) as Map<*, *>
        firestore.commit(listOf(path to { _ -> fields.entries.fold(emptyMap()) { doc, (k, v) -> withField(doc, listOf(k as String), v) } }))
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        update(mapOf(field to value) + moreFieldsAndValues.toList().chunked(2) { it[0] as String to it[1] })

    fun update(data: Map<String, Any?>): Task<Void> = complete {
        firestore.commit(listOf(updateOf(path, data)))
        null
    }

    fun delete(): Task<Void> = complete {
        firestore.commit(listOf(path to { _ -> null }))
        null
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen({ firestore.read(path) }, listener)
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList()
) {
    enum class Direction { ASCENDING, DESCENDING }

    /** As on the server, null matches only a field stored as null, not a missing one. */
    fun whereEqualTo(field: String, value: Any?) = Query(firestore, path, filters + (field to CustomClassMapper.serialize(value)), orders)

    /** As on the server, documents without the field drop out; ties go by document id. */
    fun orderBy(field: String, direction: Direction) = Query(firestore, path, filters, orders + (field to direction))

    fun get(): Task<QuerySnapshot> = complete { run() }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration = firestore.listen(::run, listener)

    private fun run(): QuerySnapshot {
        val byOrders = orders.fold(Comparator<DocumentSnapshot> { _, _ -> 0 }) { c, (field, direction) ->
            c.then { a, b -> compareFieldValues(a.get(field), b.get(field)).let { if (direction == Direction.DESCENDING) -it else it } }
        }
        val byId = compareBy<DocumentSnapshot> { it.id }.let { if (orders.lastOrNull()?.second == Direction.DESCENDING) it.reversed() else it }
        return QuerySnapshot(firestore.query(path)
            .filter { doc -> filters.all { (f, v) -> doc.has(f) && sameValue(doc.get(f), v) } && orders.all { doc.has(it.first) } }
            .sortedWith(byOrders.then(byId)))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {

    /**
     * No segment count is checked, so a documentPath with a slash such as "a/b" gives a reference
     * whose path names a collection. Firestore throws IllegalArgumentException for such a path.
     */
    fun document(documentPath: String) = DocumentReference(firestore, "$path/${documentPath.trim('/')}")

    fun add(data: Any): Task<DocumentReference> = complete { document(newId()).also { it.write(data) } }

    private fun newId() = (1..20).map { ID_CHARS.random() }.joinToString("")

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge() = SetOptions()
    }
}
