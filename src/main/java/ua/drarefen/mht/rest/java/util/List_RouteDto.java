/*
 * A concrete ArrayList of RouteDto, a named list type adding no behavior.
 */
package ua.drarefen.mht.rest.java.util;

import java.util.ArrayList;

import ua.drarefen.mht.dto.route.RouteDto;

@SuppressWarnings("serial")
public class List_RouteDto extends ArrayList<RouteDto> {

}
