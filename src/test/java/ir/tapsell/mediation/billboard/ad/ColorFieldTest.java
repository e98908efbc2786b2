/*
 * Checks that ColorField, used as a Moshi qualifier on a field, selects ColorAdapter. The factory
 * returns the adapter only when ColorField is among a field's annotations, so background reads and
 * writes as a hex string while the unmarked width stays a plain number.
 */
package ir.tapsell.mediation.billboard.ad;

import static org.junit.Assert.assertEquals;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import org.junit.Test;

public class ColorFieldTest {
    static class Billboard {
        @ColorField int background;
        int width;
    }

    static class ColorAdapter extends JsonAdapter<Integer> {
        @Override public Integer fromJson(JsonReader reader) throws IOException {
            // substring(1) drops the leading '#' and the rest parses as hex, so "#ff0000" gives
            // 0xff0000.
            return Integer.parseInt(reader.nextString().substring(1), 16);
        }

        @Override public void toJson(JsonWriter writer, Integer color) throws IOException {
            // %06x pads to six lowercase hex digits, so the value writes back as the text it was
            // read from.
            writer.value(String.format("#%06x", color));
        }
    }

    @Test
    public void qualifiesTheFieldItMarks() throws IOException {
        Moshi moshi = new Moshi.Builder()
                .add((type, annotations, m) ->
                        Types.nextAnnotations(annotations, ColorField.class) != null ? new ColorAdapter() : null)
                .build();
        String json = "{\"background\":\"#ff0000\",\"width\":16777215}";
        Billboard billboard = moshi.adapter(Billboard.class).fromJson(json);
        assertEquals(0xff0000, billboard.background);
        // Writing back gives the identical string, field order included.
        assertEquals(json, moshi.adapter(Billboard.class).toJson(billboard));
    }
}
