/*
 * Selects which program ShaderPrograms.useProgram makes current.
 */
package com.calnovo.mobile.android.reader.view.issue;

public enum ProgramType {
	TEX_QUAD, COL_LINE;
}
