package com.meltalio.zm.data;

/**
 * Declares no members; subclasses get nothing from it but the common type.
 */
public abstract class DataBase {
}
