package com.bratedor.objectcache;

/**
 * Declared as a field type only (FragmentEstadoMemoria).
 */
public class DiskCache {
}
