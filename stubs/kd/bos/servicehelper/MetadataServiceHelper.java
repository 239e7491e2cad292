/*
 * Stand-in for the platform's metadata service: a form's combo fields come from the resource
 * <formId>.properties, one line per field with its option values separated by commas.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String formId) {
        Properties combos = new Properties();
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/" + formId + ".properties")) {
            combos.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MainEntityType type = new MainEntityType(formId);
        for (String field : combos.stringPropertyNames()) {
            type.getProperties().put(field, new ComboProp(Arrays.stream(combos.getProperty(field).split(","))
                    .map(ValueMapItem::new).collect(Collectors.toList())));
        }
        return type;
    }
}
