/*
 * Round-trips an object through XMLSerializer with ValidateableObjectConverter registered for
 * AbstractValidateableObject. The tests check that stored values survive and that a second
 * serialization gives identical XML, and that a null value is written as isNull="true" and read
 * back as null.
 */
package de.bramezo.authentication.rcp.service.replication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.xml.serializer.XMLSerializer;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidateableObjectConverterTest
{
	private final XMLSerializer serializer = new XMLSerializer(true);

	ValidateableObjectConverterTest()
	{
		serializer.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
	}

	@Test
	void roundTripKeepsTheValues() throws Exception
	{
		String xml = serializer.serialize(new SyncSample());
		SyncSample rebuilt = (SyncSample) serializer.rebuild(xml);

		assertEquals(List.of("abc"), rebuilt.names.getStoredValue());
		assertEquals(Boolean.TRUE, rebuilt.flag.getStoredValue());
		// Identical XML from the rebuilt object shows that nothing was lost or reordered.
		assertEquals(xml, serializer.serialize(rebuilt));
	}

	@Test
	void nullValueIsWrittenAsIsNull() throws Exception
	{
		SyncSample sample = new SyncSample();
		// The null is applied so that it reaches the stored value the converter writes.
		sample.flag.setValue(null, false);
		sample.flag.apply(false);

		String xml = serializer.serialize(sample);
		SyncSample rebuilt = (SyncSample) serializer.rebuild(xml);

		assertTrue(xml.contains("isNull=\"true\""));
		assertNull(rebuilt.flag.getStoredValue());
	}
}
