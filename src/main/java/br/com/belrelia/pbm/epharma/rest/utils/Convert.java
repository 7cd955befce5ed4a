/*
 * Unwraps the "data" member of an API response and maps it with Gson into one DTO or a list of
 * DTOs; callers pass the class or array class to build.
 */
package br.com.belrelia.pbm.epharma.rest.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Convert {

    public static <T> T toDTO(JSONObject response, Class<T> classe) {
        // A missing "data" key makes get throw JSONException; a JSON null there is
        // JSONObject.NULL, whose text "null" makes Gson return a null DTO.
        return new Gson().fromJson(response.get("data").toString(), classe);
    }

    public static <T> List<T> toListDTO(JSONObject response, Class<T[]> classe) {
        // getJSONArray throws when "data" is not an array; copying into an ArrayList lets callers
        // add or remove, which the fixed-size Arrays.asList forbids.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(response.getJSONArray("data").toString(), classe)));
    }
}
