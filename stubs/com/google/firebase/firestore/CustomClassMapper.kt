// Stand-in for Cloud Firestore's object mapping (com.google.firebase:firebase-firestore, not served here): how set/add
// store values and how toObject/toObjects build the app's Kotlin data classes from stored documents.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

/**
 * A class's fields are its Kotlin properties under their Kotlin names, so a property isXxx is stored and read as
 * "isXxx", the name the app's hand-written maps use too. Reading starts from the no-argument constructor: a missing or
 * null field keeps the property's default, unknown fields are ignored, numbers are narrowed to the property's type.
 */
internal object CustomClassMapper {

    /** What the server stores: integers as Long, decimals as Double, maps, lists, objects as maps of their properties. */
    fun serialize(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double, is Timestamp, is FieldValue -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k as String to serialize(v) }
        is Collection<*> -> value.map { serialize(it) }
        else -> fields(value.javaClass).associateTo(LinkedHashMap()) { it.name to serialize(it.get(value)) }
    }

    fun <T> deserialize(data: Map<String, Any?>, valueType: Class<T>): T = valueType.cast(convert(data, valueType))

    @Suppress("UNCHECKED_CAST")
    private fun convert(value: Any?, type: Type): Any? {
        if (value == null) return null
        if (type is WildcardType) return convert(value, type.upperBounds[0])
        val raw = ((type as? ParameterizedType)?.rawType ?: type) as? Class<*> ?: Any::class.java
        val args = (type as? ParameterizedType)?.actualTypeArguments
        fun number() = value as? Number ?: fail(value, raw)
        return when (raw) {
            // A Long or Double outside the Int range wraps or saturates here without error, while
            // Firestore's mapper throws for a value beyond 32 bits.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> number().toInt()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> number().toLong()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> number().toDouble()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> number().toFloat()
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> number().toShort()
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> number().toByte()
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, String::class.java -> raw.kotlin.javaObjectType.takeIf { it.isInstance(value) }?.let { value } ?: fail(value, raw)
            else -> when {
                List::class.java.isAssignableFrom(raw) -> (value as? List<*> ?: fail(value, raw)).map { convert(it, args?.get(0) ?: Any::class.java) }
                Map::class.java.isAssignableFrom(raw) -> (value as? Map<*, *> ?: fail(value, raw)).entries.associateTo(LinkedHashMap()) { (k, v) -> k to convert(v, args?.get(1) ?: Any::class.java) }
                raw.isEnum -> java.lang.Enum.valueOf(raw as Class<out Enum<*>>, value as? String ?: fail(value, raw))
                raw.isInstance(value) -> value
                value is Map<*, *> -> build(value, raw)
                else -> fail(value, raw)
            }
        }
    }

    private fun build(data: Map<*, *>, cls: Class<*>): Any {
        val obj = try {
            cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Could not deserialize object. Class ${cls.name} does not define a no-argument constructor.")
        }
        for (field in fields(cls)) field.set(obj, convert(data[field.name] ?: continue, field.genericType))
        return obj
    }

    private fun fields(cls: Class<*>): List<Field> =
        generateSequence(cls) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && '$' !in it.name }
            .onEach { it.isAccessible = true }
            .toList()

    private fun fail(value: Any, type: Class<*>): Nothing =
        throw RuntimeException("Could not deserialize object. Failed to convert value of type ${value.javaClass.name} to ${type.simpleName}")
}
