// Stand-in for Cloud Firestore's transactions and field operations (com.google.firebase:firebase-firestore, not served
// here): Transaction get/update, FieldValue increment/arrayUnion/arrayRemove, and how an update changes stored fields.
package com.google.firebase.firestore

class Transaction internal constructor(private val firestore: FirebaseFirestore) {

    internal val writes = mutableListOf<Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?>>()

    /**
     * Reads are accepted after update here, while Firestore fails a transaction that reads after
     * it has written.
     */
    fun get(documentRef: DocumentReference): DocumentSnapshot = firestore.read(documentRef.path)

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): Transaction = apply {
        writes += updateOf(documentRef.path, mapOf(field to value) + moreFieldsAndValues.toList().chunked(2) { it[0] as String to it[1] })
    }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

class FieldValue private constructor(internal val transform: (Any?) -> Any?) {
    companion object {
        @JvmStatic
        fun increment(l: Long) = FieldValue { sum(it, l) }

        @JvmStatic
        fun increment(d: Double) = FieldValue { sum(it, d) }

        @JvmStatic
        fun arrayUnion(vararg elements: Any): FieldValue {
            val added = elements.map { CustomClassMapper.serialize(it) }
            return FieldValue { old -> (old as? List<*>).orEmpty().let { list -> list + added.distinct().filter { it !in list } } }
        }

        @JvmStatic
        fun arrayRemove(vararg elements: Any): FieldValue {
            val removed = elements.map { CustomClassMapper.serialize(it) }
            return FieldValue { old -> (old as? List<*>).orEmpty().filter { it !in removed } }
        }

        /** A missing or non-numeric field counts as 0; Long stays Long unless a Double takes part. */
        private fun sum(old: Any?, n: Number): Any = when {
            // Long sums wrap on overflow here, while Firestore clamps an integer increment at
            // Long.MAX_VALUE or Long.MIN_VALUE.
            old is Long && n is Long -> old + n
            old is Number -> old.toDouble() + n.toDouble()
            else -> n
        }
    }
}

/** An update: the document must exist; dotted fields write into nested maps. */
internal fun updateOf(path: String, fields: Map<String, Any?>): Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?> =
    path to { doc ->
        doc ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $path")
        fields.entries.fold(doc) { d, (k, v) -> withField(d, k.split('.'), CustomClassMapper.serialize(v)) }
    }

/** A copy of doc with the field at path set (a FieldValue applied to the value there); stored maps are never changed in place. */
@Suppress("UNCHECKED_CAST")
internal fun withField(doc: Map<String, Any?>, path: List<String>, value: Any?): Map<String, Any?> {
    val copy = LinkedHashMap(doc)
    val key = path[0]
    copy[key] = when {
        path.size > 1 -> withField(copy[key] as? Map<String, Any?> ?: emptyMap(), path.drop(1), value)
        value is FieldValue -> value.transform(copy[key])
        else -> value
    }
    return copy
}

internal val MISSING = Any()

internal fun fieldAt(doc: Map<String, Any?>?, field: String): Any? =
    field.split('.').fold(doc as Any?) { value, key -> if (value is Map<*, *> && value.containsKey(key)) value[key] else return MISSING }

/** Numbers compare by value (1 == 1.0), as on the server. */
internal fun sameValue(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/** The server's order across types: null, booleans, numbers, timestamps, strings, then the rest. */
internal fun compareFieldValues(a: Any?, b: Any?): Int {
    fun rank(v: Any?) = when (v) {
        null -> 0; is Boolean -> 1; is Number -> 2; is com.google.firebase.Timestamp -> 3; is String -> 4; else -> 5
    }
    return when {
        rank(a) != rank(b) -> rank(a).compareTo(rank(b))
        a is Long && b is Long -> a.compareTo(b)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Comparable<*> -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b!!)
        else -> 0
    }
}
