/*
 * View types for the interaction list: content rows and section headers, with ordinals 0 and 1.
 */
package com.drametro.swift.teacher.biz.interaction.models;

public enum InteractionType {
	CONTENT,
	HEADER;
}
