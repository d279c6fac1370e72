/*
 * Bundles four unrelated stores behind one class, chosen by the constructor: a fixed-size array
 * used as a stack by acquire and release, a map from key to weakly held bitmaps that c reads and g
 * writes, a compress format and quality used by k, or an int array whose filled slots are tracked
 * as bits in count. Each method casts store to the type it expects, so it only works on an
 * instance built for that store. The map methods share count as a call counter that triggers trim.
 */
package app.bitmap

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.core.util.Pools
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.Collections

open class BitmapPool : Pools.Pool<Any>, g2.j_2, d3.b_2<Bitmap, ByteArray> {

    // Backing store; its type depends on the constructor used
    @JvmField
    val store: Any

    // Pool size, cache write counter, compress quality or bit flags, depending on the store
    @JvmField
    var count: Int = 0

    /**
     * Kind 1 gives JPEG at quality 100 for k, kind 2 an empty map for c, g and trim, kind 3 a
     * one-element list holding null with count 1, and any other kind ten int slots for set and
     * isSet.
     */
    constructor(kind: Int, flag: Boolean) {
        when (kind) {
            1 -> {
                store = Bitmap.CompressFormat.JPEG
                count = 100
            }
            2 -> store = LinkedHashMap<g2.b_2, ArrayList<g2.h_2>>()
            3 -> {
                count = 1
                store = Collections.singletonList<Any?>(null)
            }
            else -> store = IntArray(10)
        }
    }

    constructor(maxSize: Int) {
        require(maxSize > 0) { "The max pool size must be > 0" }
        store = arrayOfNulls<Any>(maxSize)
    }

    constructor(pool: ArrayList<*>) {
        count = 0
        store = pool
    }

    @Synchronized
    override fun a(level: Int) {
        // Trims at TRIM_MEMORY_RUNNING_LOW and every higher level except TRIM_MEMORY_UI_HIDDEN.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trim()
        }
    }

    override fun acquire(): Any? {
        @Suppress("UNCHECKED_CAST")
        val refs = store as Array<Any?>
        // Pops the top slot, so the most recently released instance comes back first; returns null
        // when the stack is empty.
        return if (count > 0) {
            val lastIndex = count - 1
            val instance = refs[lastIndex] as Any
            refs[lastIndex] = null
            this.count--
            instance
        } else null
    }

    override fun release(instance: Any): Boolean {
        @Suppress("UNCHECKED_CAST")
        val pool = store as Array<Any?>

        if ((0 until count).any { pool[it] === instance }) {
            throw IllegalStateException("Already in the pool!")
        }
        // Return false if we're full.
        if (count >= pool.size) {
            return false
        }
        pool[count] = instance
        this.count++
        return true
    }

    @Synchronized
    override fun c(key: g2.b_2): g2.c_2? {
        @Suppress("UNCHECKED_CAST")
        val map = store as LinkedHashMap<g2.b_2, ArrayList<g2.h_2>>
        val entryList = map[key] ?: return null

        // g keeps each list in descending priority, so the first entry whose bitmap is still
        // reachable is the best live match; cleared entries are skipped here and left for trim to
        // remove.
        val result: g2.c_2? = entryList.firstNotNullOfOrNull { entry ->
            val resource = entry.b.get() as Bitmap?
            if (resource != null) {
                g2.c_2(resource, entry.c)
            } else {
                null
            }
        }
        // count is compared before the increment, so the eleventh call (count 10) runs trim, which
        // resets count to 0.
        if (count++ >= 10) {
            trim()
        }
        return result
    }

    fun trim() {
        this.count = 0
        @Suppress("UNCHECKED_CAST")
        val map = store as LinkedHashMap<g2.b_2, ArrayList<g2.h_2>>
        val iterator = map.values.iterator()
        while (iterator.hasNext()) {
            val values = iterator.next()
            if (values.size > 1) {
                val removedCount = values.size
                var removedEntries = 0
                var i = 0
                while (i < removedCount) {
                    // i counts original positions and removedEntries the shift from earlier
                    // removals: [live, dead, live] removes index 1 at i=1, then checks the shifted
                    // index 1 at i=2, leaving [live, live].
                    if (values[i - removedEntries].b.get() == null) {
                        values.removeAt(i - removedEntries)
                        removedEntries++
                    }
                    i++
                }
                if (values.isEmpty()) {
                    iterator.remove()
                }
            } else {
                if (values.firstOrNull()?.b?.get() == null) {
                    iterator.remove()
                }
            }
        }
    }


    fun isSet(position: Int): Boolean = count and (1 shl position) != 0

    fun set(position: Int, value: Int) {
        val slots = store as IntArray
        // Positions beyond the ten slots are ignored; set(3, 7) stores 7 at slot 3 and ors 8 into
        // count.
        if (position >= slots.size) return
        this.count = count or (1 shl position)
        slots[position] = value
    }

    @Synchronized
    override fun g(
        key: g2.b_2,
        resource: Bitmap,
        metadata: Map<String, Any>,
        priority: Int
    ) {
        @Suppress("UNCHECKED_CAST")
        val map = store as LinkedHashMap<g2.b_2, ArrayList<g2.h_2>>
        val entries = map.getOrPut(key) { arrayListOf() }
        val identityHash = System.identityHashCode(resource)
        val newEntry = g2.h_2(identityHash, WeakReference(resource), metadata, priority)
        for (i in entries.indices) {
            val existing = entries[i]
            // New entries go before the first entry whose d is at most priority, so [5, 3] plus 4
            // gives [5, 4, 3]; if that entry already holds the same bitmap by identity, it is
            // replaced instead of duplicated.
            if (priority >= existing.d) {
                // Replace if same resource, otherwise insert before
                if (existing.a == identityHash &&
                    existing.b.get() === resource
                ) {
                    entries[i] = newEntry
                } else {
                    entries.add(i, newEntry)
                }
                if (count++ >= 10) {
                    trim()
                }
                return
            }
        }
        entries.add(newEntry)

        if (count++ >= 10) {
            trim()
        }
    }

    override fun k(
        resource: r2.d0_2<Bitmap>,
        options: p2.j_2
    ): r2.d0_2<ByteArray> {
        val baos = ByteArrayOutputStream()
        val compressFormat = store as Bitmap.CompressFormat
        // store is the format and count the quality here, set to JPEG and 100 by kind 1.
        resource.get().compress(compressFormat, count, baos)
        resource.a()
        return b3.a_2(baos.toByteArray())
    }
}
