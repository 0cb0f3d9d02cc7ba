package com.bn.gogogo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose writers put a changed copy in place of the old one, so a reader iterating keeps
 * the snapshot it started with while another thread (or the same loop) adds or removes.
 */
public class CopyOnWriteMap<K, V> implements Map<K, V>
{
	private volatile Map<K, V> mMap = new HashMap<K, V>();
	
	@Override
	public int size()
	{
		return mMap.size();
	}
	
	@Override
	public boolean isEmpty()
	{
		return mMap.isEmpty();
	}
	
	@Override
	public boolean containsKey(Object key)
	{
		return mMap.containsKey(key);
	}
	
	@Override
	public boolean containsValue(Object value)
	{
		return mMap.containsValue(value);
	}
	
	@Override
	public V get(Object key)
	{
		return mMap.get(key);
	}
	
	@Override
	public synchronized V put(K key, V value)
	{
		Map<K, V> copy = new HashMap<K, V>(mMap);
		V old = copy.put(key, value);
		mMap = copy;
		return old;
	}
	
	@Override
	public synchronized V remove(Object key)
	{
		Map<K, V> copy = new HashMap<K, V>(mMap);
		V old = copy.remove(key);
		mMap = copy;
		return old;
	}
	
	@Override
	public synchronized void putAll(Map<? extends K, ? extends V> m)
	{
		Map<K, V> copy = new HashMap<K, V>(mMap);
		copy.putAll(m);
		mMap = copy;
	}
	
	@Override
	public synchronized void clear()
	{
		mMap = new HashMap<K, V>();
	}
	
	@Override
	public Set<K> keySet()
	{
		return Collections.unmodifiableSet(mMap.keySet());
	}
	
	@Override
	public Collection<V> values()
	{
		return Collections.unmodifiableCollection(mMap.values());
	}
	
	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		return Collections.unmodifiableSet(mMap.entrySet());
	}
}
