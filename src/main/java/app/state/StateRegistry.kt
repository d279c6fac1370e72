/*
 * Holds five untyped fields whose types depend on the constructor. The map constructor builds a
 * keyed state map, and set pushes new values into any observing flows. The ComponentSet
 * constructor copies five component lists that the add methods append to. The provider constructor
 * backs get, which builds a TaskRunner. Methods cast the fields to the types their constructor
 * stored, so each method works only on instances built the matching way.
 */
package app.state

import activity.ModeCallback
import backend.Backends
import components.ComponentSet
import di.InstanceFactory
import guard.CriticalGuard
import inject.InstanceProvider
import kotlinx.coroutines.flow.MutableStateFlow
import mapping.EntryMapper
import registry.EntryKey
import store.Store
import java.util.concurrent.Executor

/**
 * Shared holder whose fields serve as a keyed state map with observable flows,
 * as lists of typed entries, or as providers for a [TaskRunner], depending on
 * the constructor used.
 */
class StateRegistry : InstanceFactory {
    @JvmField val values: Any?
    @JvmField val mappings: Any?
    @JvmField val source: Any?
    @JvmField val flows: Any?
    @JvmField val entries: Any?

    constructor(initialState: Map<String, Any?>) {
        // Copies the initial state into a new mutable map, so later set calls do not write into
        // the caller's map.
        values = initialState.toMutableMap()
        mappings = LinkedHashMap<String, Any?>()
        flows = LinkedHashMap<String, Any?>()
        entries = LinkedHashMap<String, Any?>()
        source = ModeCallback(this, 1)
    }

    /**
     * Both add methods expect their field to be a list, as the ComponentSet constructor makes it.
     * Each call appends a new pair, even if the same pair is already there.
     */
    @Suppress("UNCHECKED_CAST")
    fun addKeyedEntry(key: EntryKey?, type: Class<*>?) {
        (entries as MutableList<Any>).add(key to type)
    }

    @Suppress("UNCHECKED_CAST")
    fun addMappedEntry(mapper: EntryMapper?, type: Class<*>?) {
        (mappings as MutableList<Any>).add(mapper to type)
    }

    /** Stores the value and pushes it to any flows observing the key. */
    @Suppress("UNCHECKED_CAST")
    fun set(key: String, value: Any?) {
        (values as MutableMap<String, Any?>).put(key, value)
        // A key may have a flow in flows, in entries, or in both. Each flow that is present
        // receives the value, and missing ones are skipped.
        val flow = (flows as LinkedHashMap<String, Any?>).get(key) as MutableStateFlow<Any?>?
        if (flow != null) {
            flow.value = value
        }
        val mutableFlow = (entries as LinkedHashMap<String, Any?>).get(key) as MutableStateFlow<Any?>?
        if (mutableFlow != null) {
            mutableFlow.value = value
        }
    }

    override fun get(): Any {
        // Each call resolves all five providers and returns a new TaskRunner.
        val executor = (values as InstanceProvider).get() as Executor
        val backends = (mappings as InstanceProvider).get() as Backends
        val scoped = (source as ScopedProvider).get() as ScopedProvider
        val store = (flows as InstanceProvider).get() as Store
        val guard = (entries as InstanceProvider).get() as CriticalGuard
        return TaskRunner(executor, backends, scoped, store, guard)
    }

    constructor(
        values: InstanceProvider?,
        mappings: InstanceProvider?,
        source: ScopedProvider?,
        flows: InstanceProvider?,
        entries: InstanceProvider?,
    ) {
        this.values = values
        this.mappings = mappings
        this.source = source
        this.flows = flows
        this.entries = entries
    }

    constructor(components: ComponentSet) {
        values = components.first.toMutableList()
        mappings = components.second.toMutableList()
        flows = components.third.toMutableList()
        entries = components.fourth.toMutableList()
        // The order matters: the fifth component goes to source, while flows and entries take the
        // third and fourth.
        source = components.fifth.toMutableList()
    }
}
