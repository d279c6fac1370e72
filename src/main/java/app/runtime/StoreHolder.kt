/*
 * Holds four untyped fields whose meaning is set by the constructor used, and each method casts
 * them back to the types that constructor stored. The mode-7 constructor sets up weak tracking of
 * active resources for activate and cleanup, and starts IndexedRunnable mode 15 on its own
 * executor. The three-argument constructor backs getViewModel with a store, a factory, default
 * extras and a lock. The four-argument form serves setResult and get. The typeface constructor
 * decodes emoji metadata into a char table and a MetadataNode tree. Calling a method on a holder
 * built by a different constructor fails at the casts.
 */
package app.runtime

import android.graphics.Typeface
import app.state.ScopedProvider
import di.InstanceFactory
import emoji.MetadataItem
import emoji.MetadataNode
import engine.CachedResource
import engine.ResourceListener
import engine.ResourceRef
import extras.Extras
import extras.MutableExtras
import flatbuf.MetadataList
import fontsupport.WorkerThreadFactory
import guard.CriticalGuard
import inject.InstanceProvider
import keys.ResourceKey
import store.Store
import sync.LockObject
import tasks.TaskResult
import java.lang.ref.ReferenceQueue
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.reflect.KClass

/**
 * Shared holder whose four fields take different roles depending on the constructor:
 * active resource tracking, view model lookup, result delivery, a provider, or
 * emoji metadata lookup.
 */
class StoreHolder : InstanceFactory {
    @JvmField var table: Any? = null
    @JvmField var pending: Any? = null
    @JvmField var listener: Any? = null
    @JvmField var store: Any? = null

    /**
     * General constructor where the caller decides what each slot holds. setResult expects store
     * to be the lock, table a HashSet, pending the result and listener a TaskManager.
     */
    constructor(store: Any?, table: Any?, pending: Any?, listener: Any?) {
        this.store = store
        this.table = table
        this.pending = pending
        this.listener = listener
    }

    /** Tracks the resource under the key, clearing any reference it replaces. */
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun activate(key: ResourceKey?, resource: CachedResource?) {
        // The ref is registered with the pending ReferenceQueue, so once it is cleared by
        // collection it can be polled from there.
        val ref = ResourceRef(key, resource, pending as ReferenceQueue<Any?>)
        val previous = (table as HashMap<Any?, Any?>).put(key, ref) as ResourceRef?
        if (previous != null) {
            // A replaced ref drops its resource pointer and is cleared, so the old entry no longer
            // holds the resource.
            previous.resource = null
            previous.clear()
        }
    }

    /** Drops the reference and hands a cacheable resource back to the listener. */
    fun cleanup(ref: ResourceRef) {
        // Only the map removal and the checks run under the lock; the resource is wrapped and
        // handed to the listener outside it. A ref that is not cacheable, or whose resource is
        // already null, is dropped without notifying the listener.
        val handle = synchronized(this) {
            (table as HashMap<*, *>).remove(ref.key)
            if (!ref.cacheable) {
                return
            }
            ref.resource ?: return
        }
        val resource = CachedResource(handle, true, false, ref.key, listener as ResourceListener)
        (listener as ResourceListener).onResourceReleased(ref.key, resource)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : androidx.lifecycle.v0_2> getViewModel(modelClass: KClass<T>, key: String): T {
        // Lookup and creation both happen under the LockObject, so two callers using the same key
        // on this holder cannot both create a model.
        return synchronized(listener as LockObject) {
            val viewModelStore = this.store as androidx.lifecycle.a1_2
            // A null entry or one of another class goes to the creation branch. A matching entry
            // is returned, after factory d is called on it when the factory is a y0_2.
            val viewModel = viewModelStore.a.get(key) as androidx.lifecycle.v0_2?
            if (modelClass.isInstance(viewModel)) {
                val factory = this.table as androidx.lifecycle.x0_2
                if (factory is androidx.lifecycle.y0_2) {
                    factory.d(viewModel!!)
                }
                viewModel as T
            } else {
                // The extras are built from the defaults with the key added under z0_2.b before
                // the factory is asked to create the model.
                val extras = MutableExtras(pending as Extras)
                extras.set(androidx.lifecycle.z0_2.b, key)
                val factory = this.table as androidx.lifecycle.x0_2
                // Fall back to older factory signatures when the newer ones are not implemented.
                val created = try {
                    factory.c(modelClass, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.b(modelClass.java, extras)
                    } catch (e1: AbstractMethodError) {
                        factory.a(modelClass.java)
                    }
                }
                val targetStore = this.store as androidx.lifecycle.a1_2
                // The new model replaces whatever was stored under the key, and a replaced model
                // is cleared. For example, if a key holds a model of another class, that model is
                // cleared and the new one is stored in its place.
                val previous = targetStore.a.put(key, created) as androidx.lifecycle.v0_2?
                if (previous != null) {
                    previous.`clear$lifecycle_viewmodel_release`()
                }
                created as T
            }
        }
    }

    /** Records the first result only and delivers it when nothing is outstanding. */
    fun setResult(result: TaskResult?) {
        // Only the first result is kept: a later call returns as soon as it sees pending already
        // set. Delivery happens outside the lock, and only if the table set is empty at that
        // moment; otherwise nothing is delivered here.
        val empty = synchronized(store as Any) {
            if ((pending as TaskResult?) != null) {
                return
            }
            pending = result
            (table as HashSet<*>).isEmpty()
        }
        if (empty) {
            (listener as TaskManager).callbacks.onResult(result)
        }
    }

    override fun get(): Any {
        // Resolves all four providers on every call and returns a fresh holder built by the
        // general constructor from the executor, event store, scoped provider and guard.
        val executor = (store as InstanceProvider).get() as Executor
        val eventStore = (table as InstanceProvider).get() as Store
        val scoped = (pending as ScopedProvider).get() as ScopedProvider
        val guard = (listener as InstanceProvider).get() as CriticalGuard
        return StoreHolder(executor, eventStore, scoped, guard)
    }

    constructor(mode: Int) {
        when (mode) {
            7 -> {
                // Mode 7 builds the resource-tracking setup: one worker thread, a key-to-ref map
                // and the queue that refs are registered with. IndexedRunnable mode 15 starts on
                // that thread during construction.
                val executor = Executors.newSingleThreadExecutor(WorkerThreadFactory(1))
                table = HashMap<Any?, Any?>()
                pending = ReferenceQueue<Any?>()
                store = executor
                executor.execute(IndexedRunnable(this, 15))
            }
            else -> {
                // Every other mode fills table, pending and listener from CollectionFactory and
                // sets store to Defaults.empty.
                table = CollectionFactory.create()
                pending = CollectionFactory.create()
                listener = CollectionFactory.create()
                store = Defaults.empty
            }
        }
    }

    constructor(
        store: androidx.lifecycle.a1_2,
        factory: androidx.lifecycle.x0_2,
        defaultExtras: Extras,
    ) {
        this.store = store
        table = factory
        pending = defaultExtras
        // Each holder gets its own LockObject, so getViewModel calls are serialised per holder
        // only.
        listener = LockObject()
    }

    constructor(typeface: Typeface, metadataList: MetadataList) {
        listener = typeface
        store = metadataList
        pending = MetadataNode(1024)
        // Reads the length of the vector in field 6. The field's offset is relative to the table
        // position, the int stored there is a relative offset to the vector, and the vector's
        // first int is its element count. An absent field means zero entries.
        val listOffset = metadataList.fieldOffset(6)
        val count: Int
        if (listOffset != 0) {
            val vectorPosition = listOffset + metadataList.position
            val vectorStart = metadataList.buffer.getInt(vectorPosition) + vectorPosition
            count = metadataList.buffer.getInt(vectorStart)
        } else {
            count = 0
        }
        // Allows two chars per entry, so an id outside the Basic Multilingual Plane fits as a
        // surrogate pair at index*2; for example, 3 entries give a 6-char table.
        table = CharArray(count * 2)
        // Reads the same field again, so size always equals count.
        val sizeOffset = metadataList.fieldOffset(6)
        val size: Int
        if (sizeOffset != 0) {
            val vectorPosition = sizeOffset + metadataList.position
            val vectorStart = metadataList.buffer.getInt(vectorPosition) + vectorPosition
            size = metadataList.buffer.getInt(vectorStart)
        } else {
            size = 0
        }
        for (index in 0 until size) {
            val item = MetadataItem(this, index)
            val entry = item.metadata()
            val idOffset = entry.fieldOffset(4)
            // Writes the entry's id (field 4, or 0 when absent) at index*2. An id in the Basic
            // Multilingual Plane fills one char and leaves the next at its zero default.
            Character.toChars(
                if (idOffset != 0) entry.buffer.getInt(idOffset + entry.position) else 0,
                table as CharArray,
                index * 2,
            )
            val lengthEntry = item.metadata()
            val lengthOffset = lengthEntry.fieldOffset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorPosition = lengthOffset + lengthEntry.position
                val vectorStart = lengthEntry.buffer.getInt(vectorPosition) + vectorPosition
                codepointsLength = lengthEntry.buffer.getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // Each entry needs a non-empty codepoints vector in field 16; a zero length or an
            // absent field aborts the whole construction.
            if (!(codepointsLength > 0)) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val root = pending as MetadataNode
            val putEntry = item.metadata()
            val putOffset = putEntry.fieldOffset(16)
            val putLength: Int
            if (putOffset != 0) {
                val vectorPosition = putOffset + putEntry.position
                val vectorStart = putEntry.buffer.getInt(vectorPosition) + vectorPosition
                putLength = putEntry.buffer.getInt(vectorStart)
            } else {
                putLength = 0
            }
            // Inserts the item into the root MetadataNode over codepoint indices 0 to length-1;
            // for example, a 2-codepoint sequence uses 0..1.
            root.put(item, 0, putLength - 1)
        }
    }

    /**
     * Leaves all four slots null.
     */
    constructor()
}
