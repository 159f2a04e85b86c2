package com.zalroro.mywork.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of domain parts (for example the top-level domains) built from an array.
 */
public class DomainList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public DomainList(String[] domains) {
		super(Arrays.asList(domains));
	}
}
