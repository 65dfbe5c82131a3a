package com.soltarex.util;

public class DynamicEntity {
	public static void main(String[] args) {
		// Calling main always throws an Error, and nothing else runs.
		throw new Error("Unresolved compilation problems: \n\tbsm cannot be resolved to a variable\n\tbsmArgs cannot be resolved to a variable\n\tSyntax error, insert \";\" to complete Statement\n\tSyntax error, insert \";\" to complete Statement\n");
	}
}
