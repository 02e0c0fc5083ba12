/*
 * Release environment: takes every EnvironmentBase default unchanged.
 */
package tech.evmeto.kuril.utils

class EnvironmentRelease : EnvironmentBase()
