/*
 * Single constant whose name getMapUrl appends as the output value.
 */
package org.ym.common.util;

enum GpOutput {
	embed
}
