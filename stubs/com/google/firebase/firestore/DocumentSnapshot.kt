// Stand-in for Cloud Firestore's snapshots, listeners and errors (com.google.firebase:firebase-firestore, not served
// here): what a read or a snapshot listener hands back, members the app calls only.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

class DocumentSnapshot internal constructor(private val path: String, val data: Map<String, Any?>?) {

    val id: String get() = path.substringAfterLast('/')

    fun exists() = data != null

    /** A dotted field reads into nested maps. */
    fun get(field: String): Any? = fieldAt(data, field).takeIf { it !== MISSING }

    fun getString(field: String) = get(field) as String?

    fun getBoolean(field: String) = get(field) as Boolean?

    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun <T> toObject(valueType: Class<T>): T? = data?.let { CustomClassMapper.deserialize(it, valueType) }

    internal fun has(field: String) = fieldAt(data, field) !== MISSING

    override fun equals(other: Any?) = other is DocumentSnapshot && other.path == path && other.data == data

    override fun hashCode() = path.hashCode() * 31 + data.hashCode()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    val isEmpty: Boolean get() = documents.isEmpty()

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.map { it.toObject(clazz)!! }

    override fun equals(other: Any?) = other is QuerySnapshot && other.documents == documents

    override fun hashCode() = documents.hashCode()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

/**
 * Carries only a message. Firestore's exception also carries a Code, read with getCode(), such as
 * NOT_FOUND.
 */
class FirebaseFirestoreException(message: String) : FirebaseException(message)
