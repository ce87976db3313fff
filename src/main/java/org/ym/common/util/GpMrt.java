/*
 * Single constant whose name getMapUrl appends as the mrt value.
 */
package org.ym.common.util;

enum GpMrt{
	loc
}
