/*
 * Declares a class with no fields or methods.
 */
package com.welvotec.welvotec.service.persist;

public class BurbleRepository {
}
