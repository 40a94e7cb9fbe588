/*
 * Sample object with a validateable list and boolean, both applied after setup, round-tripped by
 * the converter's main method.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VList;

class SyncSample
{
	VList<String> names = new VList<String>();
	VBoolean flag = new VBoolean(true);
	SyncSample()
	{
		names.add("abc");
		names.apply(false);
		flag.apply(false);
	}
}
