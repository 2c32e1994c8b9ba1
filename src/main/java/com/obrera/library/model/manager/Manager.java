package com.obrera.library.model.manager;

/**
 * Marks the application's managers: the single instances that own one kind of data or service.
 */
public interface Manager {
}
