/*
 * Serves a JAX-RS resource that creates, reads, updates and deletes parameter objects, and
 * supplies the lookup lists (dimensions, units, preferred dimensions) that a creation panel uses.
 * Each endpoint gets an authenticated database context from the inherited RestService. It then
 * reads or writes through the parameter and knowledge-dictionary service interfaces and answers
 * with JSON built by a streaming generator. Any exception aborts the context and becomes a
 * server-error response carrying the exception message. Creation alone runs in an explicit
 * transaction, committed after its response body is built, and echoes the request JSON plus the
 * new ids through _GenerateJson. getDimensionNLS turns a dimension name into the localized label
 * used by the read, dimension and preferred-dimension endpoints.
 */
package com.lanvebex.parameter.rest.authoring;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.lanvebex.parameter_interfaces.IPlmParameterDisplay;
import com.lanvebex.parameter_interfaces.IPlmParameterEntity;
import com.lanvebex.parameter_interfaces.IPlmParameterTolerancePrecision;
import com.lanvebex.parameter_interfaces.IPlmParameterUtilities;
import com.lanvebex.parameter_interfaces.PLMParm_RangeStatus;
import com.lanvebex.parameter_interfaces.PLMParm_ValuationStatus;
import com.lanvebex.parameter_interfaces.ParameterInterfacesServices;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import jakarta.json.stream.JsonGenerator;
import jakarta.json.stream.JsonParser;
import jakarta.json.stream.JsonParserFactory;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * Endpoint paths below are relative to "/authoring": POST on the root creates, GET and PUT on
 * "/{id}" read and update, PUT on "/delete" removes, and getdimensions, getunits and
 * getpreferreddimensions feed the lookup lists.
 */
@Path("/authoring")
public class PARAuthoring extends RestService
{


   public static final String PARAMETER_STRING = "Parameter";
	public static final String propertiesFile ="emxParameter";
	public static final String defaultTypesProperty = "emxParameter.CreationPanel.TypesList";
	/**
	 * Base name of the string resource bundle from which getDimensionNLS reads localized type and
	 * dimension labels.
	 */
	public static final String frameworkResourceFile = "emxFrameworkStringResource";
	
	/**
	 * Map keys that getDimensions uses to pair each dimension's internal name with its localized
	 * label, so the list can be sorted by label before being written.
	 */
	public static final String _DIMENSION_NAME = "DimName";
	public static final String _DIMENSION_NLS = "DimNLS";
	
    public PARAuthoring() {
		super();
	}
    
	//#######################################################################
	@POST
	@Produces({"application/json", "application/ds-json"})
	public Response createPLMParameter(@Context HttpServletRequest request, @Context HttpServletResponse response, String jsonParam) throws Exception{
		
		// Creates a parameter under attributes.parentid and writes its title, unit, value, range,
		// list values, tolerance, precision, description, priority and objective. The answer is
		// the request JSON with objectid, physicalid, relid and the owner and revision added. The
		// context is declared outside the try so that the catch can abort it.
		matrix.db.Context context = null;
		
		// The body must be a JSON object; readObject throws on malformed text or a top-level
		// array, and this happens before the try, so such an exception leaves the method instead
		// of becoming the error response built in the catch.
		JsonReader jsonReader = Json.createReader(new StringReader(jsonParam));
		
		JsonObject jsonObj = jsonReader.readObject();
		
		if (null == jsonObj)
		{
			throw new Exception("PARAuthoring.createPLMParameter - JsonObject creation failed");
		}
		
		Response finalResponse = null;
		
		// newParmId stays empty until aggregation has produced an object; the catch block tests it
		// to choose between an enriched JSON error and a plain-text error.
		String newParmId = "";
		
		// for return
		Map<String, String> relMap = new HashMap<String, String>();
		// relMap collects top-level members appended to the echoed JSON (objectid, physicalid,
		// relid, and errors on failure); atMap maps a JSON key to extra members that _GenerateJson
		// writes when that key's object closes, here only "attributes" holding owner and revision
		// from attMap.
		Map<String, Map<String, String>> atMap = new HashMap<String, Map<String, String>>();
		Map<String, String> attMap = new HashMap<String, String>();
        
		// Service entry points used below: parameter aggregation, type, magnitude and unit lookup
		// in the knowledge dictionary, and creation of typed knowledge values for the list.
		IPlmParameterUtilities parmutils = ParameterInterfacesServices.getPlmParameterUtilities();
		IKweDictionary kweDict = KweInterfacesServices.getKweDictionary();
		IKweValueFactory valFact = KweInterfacesServices.getKweValueFactory();
		
		
		// The context is started as a write transaction, so aggregation and every later setter are
		// committed together by commitWithCheck or rolled back together by abort in the catch.
		try
		{
			// get context
			context = getAuthenticatedContext(request, false);
			// start transaction
			context.start(true);
			
			// attributes carries parentid, unit, autoname, name and description; an empty parentid
			// is rejected here, before anything is written, because the new parameter has to be
			// aggregated under a parent.
			JsonObject attributes = jsonObj.getJsonObject("attributes");
			
			String parentId = attributes.getString("parentid"); 
			if(null == parentId || parentId.equals(""))
			{
				throw new Exception("No parent id no possible aggregation");
			}
			
	        // Only the text "1" selects SIMPLE; any other string, such as "0" or "2", selects
	        // MULTI, so NONE is never produced by this line.
	        IPlmParameter.PLMParm_ValuationType valuation_type = jsonObj.getString("valuationtype").equals("1") ? IPlmParameter.PLMParm_ValuationType.SIMPLE : IPlmParameter.PLMParm_ValuationType.MULTI;
	        
	        String title  = jsonObj.getString("title");
	        
	        String dimension  = jsonObj.getString("dimension");	        
	        // Later branches test this type with isaKindOf against BooleanParameter,
	        // StringParameter and IntegerParameter; any other dimension is handled as a real value
	        // written through the display interface.
	        IKweType kweTypeDim = kweDict.findType(context,dimension);
	        
			JsonObject values = jsonObj.getJsonObject("values");
			
    		// An empty string means no lower bound (null); otherwise the text is parsed as a
    		// double, so "2.5" gives 2.5 and non-numeric text throws NumberFormatException, which
    		// aborts the whole creation; getString also throws if the member is a JSON number
    		// rather than a string.
    		Double minValue = values.getString("minvalue").equals("") ? null : Double.valueOf(values.getString("minvalue"));
    		Boolean minInclus = true;
    		// mininclus may arrive as a JSON boolean or as text; getBoolean throws
    		// ClassCastException on a string, so the catch reads it as text, where "" keeps the
    		// default true, "false" gives false and "TRUE" gives true.
    		try{
    			minInclus = values.getBoolean("mininclus");
    		}catch (Exception e) {
    			String mininclus = values.getString("mininclus");
    			minInclus = mininclus.equals("") ? minInclus : Boolean.parseBoolean(mininclus);
    		}
	        
    		// The upper bound follows the same rules as the lower bound: "" means unbounded and
    		// maxinclus defaults to inclusive.
    		Double maxValue = values.getString("maxvalue").equals("") ? null : Double.valueOf(values.getString("maxvalue"));
    		Boolean maxInclus = true;
    		try{
    			maxInclus = values.getBoolean("maxinclus");
    		}catch (Exception e) {
    			String maxinclus = values.getString("maxinclus");
    			maxInclus = maxinclus.equals("") ? maxInclus : Boolean.parseBoolean(maxinclus);
			}
    		
    		// An empty knowledge List value is created up front and filled by the valuesvalue loop
    		// below; it later becomes the authorized values for SIMPLE valuation or the multiple
    		// values for MULTI.
    		IKweList vals = (IKweList)kweDict.findType(context, "List").createValue(context, null).instanceValue();
	        
    		// Items of valuesvalue may be objects with a value member, plain strings or JSON
    		// numbers; they are converted only after the parameter exists, because the knowledge
    		// values are created through the same context.
    		JsonArray multipleValues = values.getJsonArray("valuesvalue");
    		
    		
	        // Tolerance and precision bounds use the same empty-means-unset rule, and a null bound
	        // is simply not written to the parameter later.
	        Double min_tolerance = values.getString("mintolerance").equals("") ? null : Double.valueOf(values.getString("mintolerance"));
	        Double max_tolerance = values.getString("maxtolerance").equals("") ? null : Double.valueOf(values.getString("maxtolerance"));
	        
	        Double min_precision = values.getString("minprecision").equals("") ? null : Double.valueOf(values.getString("minprecision"));
	        Double max_precision = values.getString("maxprecision").equals("") ? null : Double.valueOf(values.getString("maxprecision"));
	        

            // The unit member may be an object whose value member names the unit, or a plain
            // string; a JSON number, boolean or null leaves userUnit empty, and then no display
            // unit is set.
            JsonValue unit = attributes.get("unit");
            JsonValue.ValueType valType = unit.getValueType();
            String userUnit = "";
            if(JsonValue.ValueType.OBJECT == valType){
                JsonObject uo = (JsonObject) unit;
                userUnit = uo.getString("value");
            }else if(JsonValue.ValueType.STRING == valType){
                JsonString us = (JsonString) unit;
                userUnit = us.getString();
            }
	        
	        // autoname is parsed like mininclus; when it resolves to true the name is generated
	        // from the type_PlmParameter symbolic name and the name member is not read, otherwise
	        // name supplies the object name.
	        Boolean out_autoname = true; 
            try
            {
            	out_autoname = attributes.getBoolean("autoname");
        	} catch (Exception e)
        	{
        		String autoname = attributes.getString("autoname");
        		out_autoname = autoname.equals("") ? out_autoname : Boolean.parseBoolean(autoname);
			}

	        String parmName = out_autoname ? DomainObject.getAutoGeneratedName(context, "type_PlmParameter", "")
	        		: attributes.getString("name");
	        
	        String description = attributes.getString("description");
	        
	        // The objectif block is required; function decides later whether the objective
	        // extension is applied, and an empty priority string is stored as "0".
	        JsonObject out_objectif = jsonObj.getJsonObject("objectif");
	        String function = out_objectif.getString("function");
	        String objectifType = out_objectif.getString("objectiftype");
			String objectifProbability = out_objectif.getString("objectifprobability");
			String objectifProbabilityUnit = out_objectif.getString("objectifprobabilityunit");
			String objectifConfidence = out_objectif.getString("objectifconfidence");
			String objectifConfidenceUnit = out_objectif.getString("objectifconfidenceunit");
			String priority = out_objectif.getString("priority").equals("") ? "0" : out_objectif.getString("priority");

			IKweUnit kweunit = null;
			IKweType typeMgntd = null;
			// A display unit is looked up only for non-empty unit text; the magnitude name is the
			// dimension with every "Parameter" substring removed, so "AreaParameter" gives "Area".
			if(null != userUnit && !userUnit.isEmpty()){
				String magnitudeName = dimension.replace("Parameter", "");
				IKweMagnitude magn = kweDict.findMagnitude(context, magnitudeName);
				// typeMgntd is kept to decide later whether the list values go through the display
				// setters; it is looked up even when findMagnitude returns null, so it can be
				// non-null without a matching unit.
				typeMgntd = kweDict.findType(context, magnitudeName);
				if(null != magn){

					// look up the requested display unit among the units of the magnitude
					IKweUnit[] units = ParameterInterfacesServices.getUnits(context, magn);
					// Linear scan that stops at the first unit whose name equals userUnit, or
					// after the last unit; when nothing matches, kweunit stays null and
					// setDisplayUnit is skipped.
					int i = 0;
					int nbUnits = units.length;
					boolean searching = true;
					while(searching){
						IKweUnit tmpKweUnit = units[i];
						if(null != tmpKweUnit && tmpKweUnit.getName().equals(userUnit)){
							kweunit = tmpKweUnit;
							searching = false;
						}
						i++;
						if(i==nbUnits){
							searching = false;
						}
					}

				}
			}

			// Aggregation creates the parameter under parentId with the generated or supplied
			// name, the dimension type and the valuation type; when it returns null, every later
			// step is skipped and the response is the request re-serialized without ids.
			IPlmParameter newParam = parmutils.aggregateNewPLMParam(context, parentId, parmName, kweTypeDim, valuation_type);
			
			if ( newParam != null )
			{
				// Create return
				newParmId = newParam.getId(context);

		        // Query for the new object's physicalid and for the physicalid and source of its
		        // incoming ParameterAggregation relationship; physicalid and relid go into relMap
		        // only when that source equals parentId, so a parentId given in another id form
		        // leaves them out.
		        StringList doSelects = new StringList(3);
		        
		        doSelects.add("physicalid");
		        doSelects.add("to[ParameterAggregation].physicalid");
		        doSelects.add("to[ParameterAggregation].from.physicalid");
		        
		        QueryParams doquery = QueryParams.getParams().setIds(StringList.create(new String[]{newParmId}));
		        doquery = doquery.setSelectStatements(doSelects).setSubstitute(false);
		        
		        // The query iterator is closed after the loop, before the setters run.
		        QueryIterator doqueryItr = doquery.exec(context);
		        
		        for(Iterator<BusinessObjectWithSelect> itr = doqueryItr.iterator(); itr.hasNext();)
		        {
		            BusinessObjectWithSelect dObj = itr.next();

		            if(null != dObj){
			            String physicalId = dObj.getSelectData("physicalid");
			            
			            String relPhysicalId = dObj.getSelectData("to[ParameterAggregation].physicalid");
			            
			            String parentPhysicalId = dObj.getSelectData("to[ParameterAggregation].from.physicalid");
			            if(parentId.equals(parentPhysicalId)){
			            	relMap.put("physicalid", physicalId);
			            	relMap.put("relid", relPhysicalId);
			            }
		            }
		        }
		        doqueryItr.close();	        
		        // objectid is always the id from getId, whether or not the select above matched
		        // the parent.
		        relMap.put("objectid", newParmId);
				
				// init title
				newParam.setTitle(context, title);
				
				// kweunit is null when no unit text was sent, the magnitude was not found or no
				// unit name matched, and then the parameter's display unit is left untouched.
				if(null != kweunit){

					newParam.setDisplayUnit(context, kweunit);
				}

		        // valuate depending on valuation type
		        if (valuation_type != IPlmParameter.PLMParm_ValuationType.NONE)
		        {		
		        	// A single value is written only for SIMPLE valuation with non-empty value
		        	// text; MULTI parameters receive their values only from valuesvalue.
		        	boolean isValuate =  values.getString("value") != null && !values.getString("value").equals("") && valuation_type == IPlmParameter.PLMParm_ValuationType.SIMPLE;
		        	
		        	if(isValuate){
			        	// Boolean and string dimensions are valued here; integer and real
			        	// dimensions are valued further down together with their range, so each
			        	// kind is valued once. Boolean.parseBoolean maps anything except
			        	// case-insensitive "true" to false.
			        	if(kweTypeDim.isaKindOf("BooleanParameter")){
			        		final PLMParm_ValuationStatus boolStat = newParam.valuate(context, Boolean.parseBoolean(values.getString("value")));

		        			if(PLMParm_ValuationStatus.VALUATION_OK != boolStat ){
		        				
		        				throw new Exception("param valuation failed");
		        			}
			        	}else if(kweTypeDim.isaKindOf("StringParameter")){
			        		final PLMParm_ValuationStatus strStat = newParam.valuate(context, values.getString("value"));
		        			if(PLMParm_ValuationStatus.VALUATION_OK != strStat ){
		        				
		        				throw new Exception("param valuation failed");
		        			}		        				
		        		}
			        	
			        }
		        	
		        	// Integer dimensions parse the value with Integer.parseInt, so "3.0" throws
		        	// NumberFormatException; the range goes through setRange with the double
		        	// bounds as sent.
		        	if (kweTypeDim.isaKindOf("IntegerParameter"))
					{
						// valuate at creation time
		        		if(isValuate){
			        		final PLMParm_ValuationStatus valStat = newParam.valuate(context, Integer.parseInt(values.getString("value")));
	        				// catch error
		        			if(PLMParm_ValuationStatus.VALUATION_OK != valStat ){
		        				
		        				throw new Exception("param valuation failed");
		        			}
		                }
		        		
		        		//Set the range
		        		PLMParm_RangeStatus minStatus = PLMParm_RangeStatus.UNDEFINED;
		        		// An absent bound stays UNDEFINED with 0.0, so minvalue "1" with mininclus
		        		// false and no maxvalue calls setRange with 1.0 EXCLUSIVE and 0.0
		        		// UNDEFINED.
		        		PLMParm_RangeStatus maxStatus = PLMParm_RangeStatus.UNDEFINED;
		        		double minVal = 0.0;
		        		double maxVal = 0.0;
		        		if (null != minValue) {
	        				minStatus = minInclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
	        				minVal = minValue.doubleValue();
	        			}
	        			if (null != maxValue)
	        			{
	        				maxStatus = maxInclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
	        				maxVal = maxValue.doubleValue();
	        			}

	        			// The range is written only when at least one bound was sent; any status
	        			// other than VALUATION_OK throws, and the catch aborts the transaction,
	        			// removing the aggregation as well.
	        			if(minValue != null || maxValue != null){
	        				final PLMParm_ValuationStatus rngStatus =  newParam.setRange(context, minVal, minStatus, maxVal, maxStatus);
	        				if(PLMParm_ValuationStatus.VALUATION_OK != rngStatus ){	        				
	        					throw new Exception("param  init range failed");
	        				}
		        	    }
		            }else if(kweTypeDim.isaKindOf("StringParameter") || kweTypeDim.isaKindOf("BooleanParameter")){
						//Nothing to be done
		            }else{
		            	// Any other dimension is treated as a real value and written through the
		            	// display interface; the cast throws ClassCastException if newParam does
		            	// not implement IPlmParameterDisplay, which aborts the creation.
		            	IPlmParameterDisplay parmdisplay = (IPlmParameterDisplay)newParam;
		            	if(null != parmdisplay){
			        		// valuate at creation time
			                if(isValuate){
			        			// The value text is parsed with Double.parseDouble, so "12.5"
			        			// gives 12.5 and is passed to valuateForDisplay.
			        			final PLMParm_ValuationStatus valStat =parmdisplay.valuateForDisplay(context, Double.parseDouble(values.getString("value")));
			        			// catch error
			        			if(PLMParm_ValuationStatus.VALUATION_OK != valStat ){
 				
			        				throw new Exception("param valuation failed");
			        			}
			        		}
		            		//Set the range
			        		PLMParm_RangeStatus minStatus = PLMParm_RangeStatus.UNDEFINED;
			        		// Same bound handling as the integer branch, but the range goes
			        		// through setRangeForDisplay.
			        		PLMParm_RangeStatus maxStatus = PLMParm_RangeStatus.UNDEFINED;
			        		double minVal = 0.0;
			        		double maxVal = 0.0;
		            		if (null != minValue)
			        		{
			        			minStatus = minInclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
		        				minVal = minValue.doubleValue();
			        		}
			        		if (null != maxValue)
			        		{
			        			maxStatus = maxInclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
			        			maxVal = maxValue.doubleValue();
			        		}
			        		
			        		if(minValue != null || maxValue != null){
			        			final PLMParm_ValuationStatus valStat = parmdisplay.setRangeForDisplay(context, minVal, minStatus, maxVal, maxStatus);
			        			// catch error
			        			if(PLMParm_ValuationStatus.VALUATION_OK != valStat ){
			        				
			        				throw new Exception("param  init range failed");
			        			}
			        	    }
						}
		            }
	            }
				
				// The lambda below needs an effectively final reference to the context;
				// innercontext is that reference.
				final matrix.db.Context innercontext = context;
				// Each element is first reduced to text: {"value":"4"} and "4" both give "4", and
				// the number 4 gives "4" through JsonNumber.toString. Booleans and null leave "",
				// which parseInt rejects for integer dimensions; the NumberFormatException then
				// leaves forEach and the outer catch aborts.
				multipleValues.forEach(value ->
				{
					
					JsonValue.ValueType sType = value.getValueType();
					
					
		        	String userVal = "";
		        	if(sType == JsonValue.ValueType.OBJECT){
		                JsonObject valueObject = (JsonObject) value;
		                userVal = valueObject.getString("value");
		            }else if(sType == JsonValue.ValueType.STRING){
		                JsonString tmpString = (JsonString) value;
		                userVal = tmpString.getString();
		            }else if(sType == JsonValue.ValueType.NUMBER){
		            	JsonNumber tmpNumber = (JsonNumber) value;
		            	userVal = tmpNumber.toString();
		            }
		        	
		        	// The literal text "Empty" marks a placeholder entry; it is skipped, so it
		        	// never becomes a list item.
		        	if(!"Empty".equals(userVal)){
		        		
		        		IKweValue valToInsert = null;
			        	if (kweTypeDim.isaKindOf("BooleanParameter"))
						{
			        		valToInsert = valFact.createBoolean(innercontext,Boolean.parseBoolean(userVal));
						}else if (kweTypeDim.isaKindOf("StringParameter"))
						{
							valToInsert = valFact.createString(innercontext,userVal);
						}
			        	else if (kweTypeDim.isaKindOf("IntegerParameter"))
						{
							valToInsert = valFact.createInteger(innercontext,Integer.parseInt(userVal));
						}else{
							valToInsert = valFact.createReal(innercontext, Double.parseDouble(userVal));
						}
			        	if(vals != null)
						{
			        		// Items are appended at position GetSize()+1, matching the read
			        		// endpoint, which walks list positions from 1 to GetSize().
			        		vals.InsertItem(vals.GetSize()+1, valToInsert);	
						}
		        	}				
				});
				
				// For SIMPLE valuation the list becomes the authorized values, for MULTI the
				// multiple values. Dimensions whose magnitude type isaKindOf Magnitude use the
				// display setters, others the plain ones; a Boolean dimension gets no authorized
				// values but does reach setMultiValues under MULTI.
				if(null != vals){
					
					if(valuation_type == IPlmParameter.PLMParm_ValuationType.SIMPLE){
						if(null != typeMgntd && typeMgntd.isaKindOf("Magnitude")){
							IPlmParameterDisplay parmdisplay = (IPlmParameterDisplay)newParam;
			            	if(null != parmdisplay){
			            		parmdisplay.setAuthorizedValuesForDisplay(context, vals);
			            	}
						}else if(!kweTypeDim.isaKindOf("BooleanParameter")){
							newParam.setAuthorizedValues(context, vals);
						}
					}else{
						if(null != typeMgntd && typeMgntd.isaKindOf("Magnitude")){
							IPlmParameterDisplay parmdisplay = (IPlmParameterDisplay)newParam;
			            	if(null != parmdisplay){
			            		parmdisplay.setMultiValuesForDisplay(context, vals);
			            	}
						}else{
							newParam.setMultiValues(context, vals);
						}
					}
				}
				
				// Tolerance and precision are applied for every dimension kind, each bound
				// independently and only when it was sent.
				IPlmParameterTolerancePrecision tolPrec = (IPlmParameterTolerancePrecision)newParam;
				if(tolPrec != null){
					if(null != min_tolerance){
						tolPrec.setToleranceMin(context, min_tolerance.doubleValue(), false);
					}
					if(null != max_tolerance){
						tolPrec.setToleranceMax(context, max_tolerance.doubleValue(), false);
					}
					if(null != min_precision){
						tolPrec.setPrecisionMin(context, min_precision.doubleValue(), false);
					}
					if(null != max_precision){
						tolPrec.setPrecisionMax(context, max_precision.doubleValue(), false);
					}
				}
				
				// The description is written through DomainObject; owner and revision are then
				// read back into attMap, so that _GenerateJson adds them inside the echoed
				// attributes object.
				if ((newParmId != null) && (!newParmId.equals("")))
                {
                    DomainObject plmDoc = DomainObject.newInstance(context, newParmId);
                    plmDoc.setDescription(context, description);
                    
                    attMap.put("owner", plmDoc.getOwner(context).toString());
                    attMap.put("revision", plmDoc.getInfo(context, "revision"));
				}

				
				//Set objectif, priority
				
				IPlmParameterEntity parmentity = (IPlmParameterEntity)newParam;
				
				// Priority is always written. The objective extension and its type are written
				// only when function is non-empty, and probability or confidence only when their
				// text is non-empty, each with a unit looked up by name through findUnit.
				if(null != parmentity){
					parmentity.setParameterPriority(context, priority);
					
					if(!function.equals("")){
						parmentity.setObjectiveExtension(context);
						parmentity.setObjectiveType(context,objectifType);
						if(!objectifProbability.equals("")){
							parmentity.setObjectiveProbability(context, Double.parseDouble(objectifProbability), kweDict.findUnit(context, objectifProbabilityUnit));
						}
						if(!objectifConfidence.equals("")){
							parmentity.setConfidenceLevel(context, Double.parseDouble(objectifConfidence), kweDict.findUnit(context, objectifConfidenceUnit));
						}
					}
				}
			}
			// The key "attributes" must match the request's attributes member for _GenerateJson to
			// place owner and revision inside it; see the phparent tracking there.
			atMap.put("attributes", attMap);
			// The response body is built before the commit; if commitWithCheck returns false, the
			// exception below replaces it with an error response and the transaction is aborted.
			finalResponse =  Response.ok(_GenerateJson(jsonObj, relMap, atMap).toString()).build();

			// commit
			if (!context.commitWithCheck())
				throw new Exception ("PLM Parameter creation failure: The Transaction is not commitable") ;
			
			
		}catch (Exception e)
		{
			// abort
			if (context != null) context.abort();
			// Abort rolls back the aggregation as well. Once an id has been assigned, the error
			// goes back as the echoed JSON plus an errors member, so the caller still sees the ids
			// that were attempted; otherwise the body is only the message text.
			String errors;
			if (newParmId != null && !newParmId.equals("")) 
			{
				// report the error together with the created ids
				relMap.put("errors", e.getMessage());
				errors = _GenerateJson(jsonObj, relMap, atMap).toString();
				return Response.serverError().entity(errors).build();
			}
			else
			{
				return Response.serverError().entity(new String(e.getMessage())).build();
			}
		}

		jsonReader.close();
		return finalResponse;
	}
	
	//#######################################################################

	@Path("/{id}")
	@GET
	@Produces({"application/json", "application/ds-json"})
	public Response getPLMParameter(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("id") String id) throws Exception {	
		
		// Reads the parameter with the path id into a JSON object shaped like the create and
		// update requests: title, valuationtype, dimension, dimensionnls, objectid, attributes,
		// values and objectif. No transaction is started, because nothing is written.
		matrix.db.Context context = null;
		
		// JSON structure of the parameter
		StringWriter wr = new StringWriter();
	    JsonGenerator gen = Json.createGenerator(wr);
	    
	    Response respFin = null;
		try
		{
			// context
			context = getAuthenticatedContext(request, false);
			
			
			// The parameter is also viewed through its display interface, which supplies the
			// value, bounds and list items in display form.
			IPlmParameter param = ParameterInterfacesServices.getParameterById(context, id);
            IPlmParameterDisplay parameterDisplay = (IPlmParameterDisplay)param;
      
            DomainObject plmDoc = DomainObject.newInstance(context, id);
            
			// The object is written only when the parameter, its display view and the DomainObject
			// are all available.
			if (param != null && parameterDisplay != null && plmDoc != null)
			{
                String description = plmDoc.getDescription(context);
                  String owner = plmDoc.getOwner(context).getName();
              String revision = plmDoc.getInfo(context, "revision");
                
    			IKweType  kweDimension = param.getDimension(context);
    			String dimName = kweDimension.getName();
    			
			    // valuationtype is written as the enum ordinal in string form, and dimensionnls is
			    // the localized label from getDimensionNLS.
			    gen.writeStartObject()
                .write("title", param.getTitle(context))
                .write("valuationtype", String.valueOf(param.getValuationType(context).ordinal()))
                .write("dimension", dimName)
                .write("dimensionnls", getDimensionNLS(context, dimName))
                .write("objectid", id)
                .writeStartObject("attributes")
                .write("parentid",  null == param.getAggregatorId(context) ? "" : param.getAggregatorId(context))
                .writeStartObject("unit");
			    // The unit object always has value and nls members, with empty strings when no
			    // display unit is set.
			    if(null != param.getDisplayUnit(context))
			    	gen
	                    .write("value", param.getDisplayUnit(context).getName())
	                    .write("nls", param.getDisplayUnit(context).getNLSName(context));
			    else
			    	gen
                    .write("value", "")
                    .write("nls", "");
                
			    gen
                .writeEnd()
                .write("name", param.getObjectName(context))
                .write("description", description)
                .write("owner", owner)
                .write("revision", revision)
                
                .writeEnd()	
                .writeStartObject("values")
			    .write("value", (param.getValuationType(context) == IPlmParameter.PLMParm_ValuationType.SIMPLE) ? (parameterDisplay.getValueForDisplay(context)).toString() : "");
                // Range members are written only for numeric dimensions. An UNDEFINED bound
                // becomes "" with inclusive "true", which is what the create and update parsers
                // read as no bound; Boolean and String dimensions get four empty strings.
                if ( !kweDimension.isaKindOf("BooleanParameter") && !kweDimension.isaKindOf("StringParameter")) {
                	//min
                	if(param.getMinStatus(context) != PLMParm_RangeStatus.UNDEFINED ){
                		gen.write("minvalue",  parameterDisplay.getMinValueForDisplay(context))
                        .write("mininclus", param.getMinStatus(context) == PLMParm_RangeStatus.INCLUSIVE ? "true" : "false");
                	}else{
                		gen.write("minvalue",  "")
                        .write("mininclus", "true");
                	}
                	//max
                	if(param.getMaxStatus(context) != PLMParm_RangeStatus.UNDEFINED ){
                		gen.write("maxvalue",  parameterDisplay.getMaxValueForDisplay(context))
                        .write("maxinclus", param.getMaxStatus(context) == PLMParm_RangeStatus.INCLUSIVE ? "true" : "false");
                	}else{
                		gen.write("maxvalue",  "")
                        .write("maxinclus", "true");
                	}
                }else{
                	gen.write("minvalue",  "")
                    .write("mininclus", "")
                    .write("maxvalue", "")
                    .write("maxinclus", "");
                }
                
            	// Boolean dimensions get no valuesvalue array. Other dimensions list the
            	// authorized values for SIMPLE or the multiple values for MULTI, each as its
            	// asString text, walking positions 1 to GetSize().
            	if(	!kweDimension.isaKindOf("BooleanParameter")){
            		gen.writeStartArray("valuesvalue");
                    IKweList vals;
        			if(param.getValuationType(context) == IPlmParameter.PLMParm_ValuationType.SIMPLE)
        			{
        				vals = parameterDisplay.getAuthorizedValuesForDisplay(context);
        			}else{
        				vals = parameterDisplay.getMultiValuesForDisplay(context);
        			}
        			
        			for (int i=1; i < vals.GetSize()+1; i++) 
        			{
        				IKweValue value = vals.GetItem(i);
                        gen.write(value.asString());
                        
        			}
            		gen.writeEnd();
            	}
            	
            	IPlmParameterTolerancePrecision paramTP = (IPlmParameterTolerancePrecision) param;

            	// Tolerance and precision values are written only for real dimensions; Boolean,
            	// String and Integer dimensions get empty strings, so the create and update
            	// parsers leave those bounds unset.
            	if( paramTP != null && (!kweDimension.isaKindOf("BooleanParameter") && !kweDimension.isaKindOf("StringParameter") && !kweDimension.isaKindOf("IntegerParameter")))
            	{
            		gen
            		.write("mintolerance", paramTP.getToleranceMin(context))
	                 .write("maxtolerance", paramTP.getToleranceMax(context))
	                 .write("minprecision", paramTP.getPrecisionMin(context))
	                 .write("maxprecision", paramTP.getPrecisionMax(context));
            	}
            	else
            	{                		
            		gen
             		.write("mintolerance", "")
             		.write("maxtolerance", "")
             		.write("minprecision", "")
             		.write("maxprecision", "");
            	}
                 // Closes the values object before objectif is opened at the root level.
                 gen.writeEnd();
        		 gen.writeStartObject("objectif");
        		 IPlmParameterEntity objectif = (IPlmParameterEntity)param;
        		 
        		 // An objective is reported with function "Objectif", which the create and update
        		 // endpoints accept because they only test for non-empty text; a non-objective
        		 // parameter gets empty strings for all six members.
        		 if(objectif != null){
        			
        			 
	        		 if(objectif.isObjective(context)){
	        			 gen.write("function", "Objectif")
	        			 .write("objectiftype", objectif.getObjectiveType(context))
	        			 .write("objectifprobability", objectif.getObjectiveProbability(context).toString())
	        			 .write("objectifprobabilityunit", objectif.getObjectiveProbabilityUnit(context).toString())
	        			 .write("objectifconfidence", objectif.getConfidenceLevel(context).toString())
	        			 .write("objectifconfidenceunit", objectif.getConfidenceLevelUnit(context).toString());
	        		 }else{
	        			 gen.write("function", "")
	        			 .write("objectiftype", "")
	        			 .write("objectifprobability", "")
	        			 .write("objectifprobabilityunit", "")
	        			 .write("objectifconfidence", "")
	        			 .write("objectifconfidenceunit", "")
	        			 ;
	        		 }
        		 }
	        	 // The first writeEnd closes objectif and the second closes the root object opened
	        	 // at the start.
	        	 gen.writeEnd()
                 .writeEnd();
			}
			// end JSON
			gen.flush();
			gen.close();
			return Response.ok(wr.toString()).build();
		}catch (Exception e)
		{
			// The error body is a hand-built JSON string with the exception message inserted as it
			// stands.
			if (context != null) context.abort();
			respFin = Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		return respFin;
	}	

	//#######################################################################
	@Path("/{id}")
	@PUT
	@Produces({"application/json", "application/ds-json"})
	public Response updatePLMParameter(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("id") String id, String jsonParam) throws Exception {
		
		// Overwrites the parameter with the path id from a request shaped like the read response,
		// and echoes the request body unchanged on success. Unlike creation, bounds, tolerances
		// and precisions are read with get and toString, so each may be a JSON number or a string.
		matrix.db.Context context = null;
		
		// parse json string
		
		JsonObject jsonObj = Json.createReader(new StringReader(jsonParam)).readObject();

		Response finalResponse = null;
		
		IKweDictionary kweDict = KweInterfacesServices.getKweDictionary();
		IKweValueFactory valFact = KweInterfacesServices.getKweValueFactory();
		try {
			// get context
			context = getAuthenticatedContext(request, false);
			
			// An empty id is answered with an error before the body is used to change anything.
			if (id == null || id.equals(""))
			{
				if (context != null) context.abort();
				finalResponse =  Response.serverError().entity("error objectid").build();
			}
			else 
			{
				
		        // Same rule as in creation: "1" gives SIMPLE and any other text gives MULTI.
		        IPlmParameter.PLMParm_ValuationType valuation_type = jsonObj.getString("valuationtype").equals("1") ? IPlmParameter.PLMParm_ValuationType.SIMPLE : IPlmParameter.PLMParm_ValuationType.MULTI;
		        
		        String title  = jsonObj.getString("title");
		        
		        String dimension  = jsonObj.getString("dimension");	        
		        IKweType kweTypeDim = kweDict.findType(context,dimension);
		      
		        JsonObject values = jsonObj.getJsonObject("values");
				
				JsonValue minValue = values.get("minvalue"); 
				JsonValue mininclus = values.get("mininclus"); 
				JsonValue maxValue = values.get("maxvalue"); 
				JsonValue maxinclus = values.get("maxinclus"); 
                
                
                // toString of a JsonString keeps its quotes, so the replace strips them: "2.5"
                // sent as a string gives 2.5, a JSON number 2.5 gives 2.5, and an empty string
                // gives "", which _isStringNull treats as absent.
                String minVal = null == minValue ? null : minValue.toString().replace("\"", "");
                String minInclus = null == mininclus ? null : mininclus.toString().replace("\"", "");
                String maxVal = null == maxValue ? null : maxValue.toString().replace("\"", "");
                String maxInclus = null == maxinclus ? null : maxinclus.toString().replace("\"", "");

                Double out_minvalue = _isStringNull(minVal) ? null : Double.valueOf(Double.parseDouble(minVal));
                // An absent or empty inclusive flag defaults to true; the text "false" gives an
                // exclusive bound.
                Boolean out_mininclus = _isStringNull(minInclus) ? true : Boolean.parseBoolean(minInclus);
                Double out_maxvalue  = _isStringNull(maxVal) ? null : Double.valueOf(Double.parseDouble(maxVal));
                Boolean out_maxinclus  = _isStringNull(maxInclus) ? true : Boolean.parseBoolean(maxInclus);      
                
                JsonValue mintolerance = values.get("mintolerance"); 
                JsonValue maxtolerance = values.get("maxtolerance"); 
                JsonValue minprecision = values.get("minprecision"); 
                JsonValue maxprecision = values.get("maxprecision");
                
                String minTol = null == mintolerance ? null : mintolerance.toString().replace("\"", "");
                String maxTol = null == maxtolerance ? null : maxtolerance.toString().replace("\"", "");
                String minPrec = null == minprecision ? null : minprecision.toString().replace("\"", "");
                String maxPrec = null == maxprecision ? null : maxprecision.toString().replace("\"", ""); 

                Double out_mintolerance = _isStringNull(minTol) ? null : Double.valueOf(Double.parseDouble(minTol));
                Double out_maxtolerance = _isStringNull(maxTol) ? null : Double.valueOf(Double.parseDouble(maxTol));
                Double out_minprecision = _isStringNull(minPrec) ? null : Double.valueOf(Double.parseDouble(minPrec));
                Double out_maxprecision = _isStringNull(maxPrec) ? null : Double.valueOf(Double.parseDouble(maxPrec));
                
                
                // Empty knowledge list that the valuesvalue loop fills at positions 1 to n.
                IKweList out_vals = (IKweList)kweDict.findType(context, "List").createValue(context, null).instanceValue();
                
                
                
                JsonArray multipleValues = values.getJsonArray("valuesvalue");
                
                JsonObject attributes = jsonObj.getJsonObject("attributes");
                
                // The unit is read as an object whose value member names the unit; when the member
                // is absent, getJsonObject returns null and userUnit stays empty.
                JsonObject unit  = attributes.getJsonObject("unit");
                
                String userUnit  = "";
                if(null != unit){
                	userUnit = unit.getString("value");
                }
                if(null == userUnit){
                	userUnit = "";
                }

                String out_description = attributes.getString("description");

				if(null == out_description)
				{
					out_description = "";
				}
				// The owner from the request is written back with setOwner below; the read
				// endpoint puts the current owner's name in this field.
				String out_owner = attributes.getString("owner");
				if(null == out_owner)
				{
					out_owner = "";
				}
				
				JsonObject objectifsObject = jsonObj.getJsonObject("objectif");
				
				String function = objectifsObject.getString("function");
				if(null == function)
				{
					function = "";
				}
				String objectifType = objectifsObject.getString("objectiftype");
				if(null == objectifType)
				{
					objectifType = "";
				}
				String objectifProbability = objectifsObject.getString("objectifprobability");
				if(null == objectifProbability)
				{
					objectifProbability = "";
				}
				String objectifProbabilityunit = objectifsObject.getString("objectifprobabilityunit");
				if(null == objectifProbabilityunit)
				{
					objectifProbabilityunit = "";
				}
				String objectifConfidence = objectifsObject.getString("objectifconfidence");
				if(null == objectifConfidence)
				{
					objectifConfidence = "";
				}
				String objectifConfidenceunit = objectifsObject.getString("objectifconfidenceunit");
				if(null == objectifConfidenceunit)
				{
					objectifConfidenceunit = "";
				}

				// The parameter is fetched by id, and its display view is used for the setters of
				// real dimensions.
				IPlmParameter kwePLMParam = ParameterInterfacesServices.getParameterById(context, id);
				IPlmParameterDisplay kwePLMParamDisplay = (IPlmParameterDisplay)kwePLMParam;
	
				// set title and empty vectors
				if ((kwePLMParam != null) && (kwePLMParamDisplay != null))
				{
					// The title and display unit are always rewritten. An existing value is
					// cleared with unset, so a request with an empty value leaves the parameter
					// without a value.
					kwePLMParam.setTitle(context, title);
					kwePLMParam.setDisplayUnit(context, kweDict.findUnit(context, userUnit));
					
                	if(kwePLMParam.isValueSet(context)){
                		kwePLMParam.unset(context);
                	}
                	
					// Only SIMPLE valuation writes a single value. Unlike creation, a range is
					// written only together with a non-empty value and only when both bounds are
					// present.
					if (values.getString("value") != null && !values.getString("value").equals("") )
					{
						
						if(valuation_type == IPlmParameter.PLMParm_ValuationType.SIMPLE){

				            if(kweTypeDim.isaKindOf("BooleanParameter")){

					            PLMParm_ValuationStatus boolStat = kwePLMParam.valuate(context, Boolean.parseBoolean(values.getString("value")));
					            if(PLMParm_ValuationStatus.VALUATION_OK != boolStat ){
	            					
	            					throw new Exception("param update valuation failed");
	            				}				            
					            
				            }else if(kweTypeDim.isaKindOf("StringParameter")){

				            	PLMParm_ValuationStatus strStat = kwePLMParam.valuate(context, values.getString("value"));
	            				if(PLMParm_ValuationStatus.VALUATION_OK != strStat ){
	            					
	            					throw new Exception("param update valuation failed");
	            				}	            				
				            }else if (kweTypeDim.isaKindOf("IntegerParameter"))
							{
				            	int intValue =Integer.parseInt(values.getString("value")); 
				            	
		            			PLMParm_ValuationStatus valStat = kwePLMParam.valuate(context, intValue);

		            			if(PLMParm_ValuationStatus.VALUATION_OK != valStat ){
		            			
		            				throw new Exception("param update valuation failed");
		            			}
				            	
				            	// Both bounds are required, so minvalue 0 with an empty maxvalue
				            	// makes no setRange call and the stored range is kept.
				            	if(out_minvalue != null && out_maxvalue != null)
	            				{
	            					PLMParm_RangeStatus minStatus = out_mininclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
	            					PLMParm_RangeStatus maxStatus = out_maxinclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;

	            					PLMParm_ValuationStatus rngStatus = kwePLMParam.setRange(context, out_minvalue.doubleValue(), minStatus, out_maxvalue.doubleValue(), maxStatus);
	            					// catch error
	            					if(PLMParm_ValuationStatus.VALUATION_OK != rngStatus ){
	            					
	            						throw new Exception("param  init range failed");
	            					}
	            				}
			            	}else{
			            		// Real dimensions go through the display interface for both the
			            		// value and the range.
			            		PLMParm_ValuationStatus valStat = kwePLMParamDisplay.valuateForDisplay(context, Double.parseDouble(values.getString("value")));

						        // catch error
	            				if(PLMParm_ValuationStatus.VALUATION_OK != valStat ){
	            					
	            					throw new Exception("param valuation failed");
	            				}


						        if(out_minvalue != null && out_maxvalue != null)
				            	{
				            		PLMParm_RangeStatus minStatus = out_mininclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;
				            		PLMParm_RangeStatus maxStatus = out_maxinclus ? PLMParm_RangeStatus.INCLUSIVE : PLMParm_RangeStatus.EXCLUSIVE;

				            		PLMParm_ValuationStatus rngStatus = kwePLMParamDisplay.setRangeForDisplay(context, out_minvalue.doubleValue(), minStatus, out_maxvalue.doubleValue(), maxStatus);
		            				// catch error
		            				if(PLMParm_ValuationStatus.VALUATION_OK != rngStatus ){
		            					
		            					throw new Exception("param  init range failed");
		            				}
				            	}
			            	}
						}  
					}
						
						// Tolerance and precision are applied whatever the valuation type or
						// value, each bound only when it was sent.
						IPlmParameterTolerancePrecision paramTP = (IPlmParameterTolerancePrecision) kwePLMParam;
						if( paramTP != null )
			            {
		                    if (null != out_mintolerance)
		                    { 
		                    	paramTP.setToleranceMin(context, out_mintolerance.doubleValue(), false);
		                    	
		                    }  
		                    if (null != out_maxtolerance)
		                    {
		                    	paramTP.setToleranceMax(context, out_maxtolerance.doubleValue() , false);
		                    }
		                    
		                    if (null != out_minprecision)
		                    {
		                    	paramTP.setPrecisionMin(context, out_minprecision.doubleValue(), false);
		                    }
		                    
		                    if (null != out_maxprecision)
		                    {
		                    	paramTP.setPrecisionMax(context, out_maxprecision.doubleValue(), false);
			                } 
			            }


						

					 // Items are read by JSON type per dimension. Booleans must be JSON true or
					 // false and integers JSON numbers, since getBoolean and getInt throw
					 // otherwise; strings may be objects with a value member or plain strings, and
					 // reals must be numbers. Item i goes to list position i+1.
					 int size = null != multipleValues ? multipleValues.size() : 0;
					 
					 for (int index = 0; index < size; index++)
					 {
						 
						IKweValue valToInsert = null;
						
						if (kweTypeDim.isaKindOf("BooleanParameter"))
						{
							boolean boolValue = multipleValues.getBoolean(index);
							valToInsert = valFact.createBoolean(context,boolValue);
						}else if (kweTypeDim.isaKindOf("StringParameter"))
						{
							JsonValue jsonValue = multipleValues.get(index);
							
							if(null != jsonValue){
								JsonValue.ValueType sType = jsonValue.getValueType();
								
								if(JsonValue.ValueType.OBJECT == sType){
									JsonObject valueObject = multipleValues.getJsonObject(index);
									if(null != valueObject && valueObject.containsKey("value")){
										valToInsert = valFact.createString(context, valueObject.getString("value"));
									}
								}else if(JsonValue.ValueType.STRING == sType){
									valToInsert = valFact.createString(context, multipleValues.getString(index));
								}
							}
							
							
						} else if(kweTypeDim.isaKindOf("IntegerParameter"))
						{
							valToInsert = valFact.createInteger(context, multipleValues.getInt(index));
						}else {
							JsonNumber number = multipleValues.getJsonNumber(index);
							if(null != number){
								valToInsert = valFact.createReal(context, number.doubleValue());
							}
						}
						if(out_vals != null)
						{
							out_vals.InsertItem(index + 1, valToInsert);
							
						}
    				 }				

					// Boolean dimensions get no list; integer and string dimensions use the plain
					// setters, and all others the display setters, chosen by dimension type rather
					// than by magnitude as in creation.
					if(null != out_vals && (!kweTypeDim.isaKindOf("BooleanParameter"))){
						
						if(valuation_type == IPlmParameter.PLMParm_ValuationType.SIMPLE)
						{
							if(kweTypeDim.isaKindOf("IntegerParameter") || kweTypeDim.isaKindOf("StringParameter"))
							{
								kwePLMParam.setAuthorizedValues(context, out_vals);
							}else{
								kwePLMParamDisplay.setAuthorizedValuesForDisplay(context, out_vals);
							}

						}else{
							if(kweTypeDim.isaKindOf("IntegerParameter") || kweTypeDim.isaKindOf("StringParameter"))
							{
								kwePLMParam.setMultiValues(context, out_vals);
							}else{
								kwePLMParamDisplay.setMultiValuesForDisplay(context, out_vals);
							}
						}
					}  

			        // Description and owner are overwritten on every update.
			        DomainObject plmDoc = DomainObject.newInstance(context, id);
			        if ( plmDoc != null )
			        { 
			            plmDoc.setDescription(context, out_description);
			            plmDoc.setOwner(context, out_owner);
			        }	
					IPlmParameterEntity kwePLMParamEntity = (IPlmParameterEntity)kwePLMParam;
					
					
			        // Priority is not written by this endpoint. The objective extension is set
			        // only for a non-empty function, and type, probability and confidence only
			        // when both the value text and its unit text are non-empty.
			        if(kwePLMParamEntity != null && null != function && (!function.equals(""))){
			        	
			        	kwePLMParamEntity.setObjectiveExtension(context);
			        	
			        	if(null != objectifType && (!objectifType.equals(""))){
			        		kwePLMParamEntity.setObjectiveType(context,objectifType);
			        	}
			        	if(null != objectifProbability && null != objectifProbabilityunit && (!objectifProbability.equals("")) && (!objectifProbabilityunit.equals(""))){
			        		kwePLMParamEntity.setObjectiveProbability(context, Double.parseDouble(objectifProbability), kweDict.findUnit(context, objectifProbabilityunit));
			        	}
			        	
			        	if(null != objectifConfidence && null != objectifConfidenceunit && (!objectifConfidence.equals("")) && (!objectifConfidenceunit.equals(""))){
			        		kwePLMParamEntity.setConfidenceLevel(context, Double.parseDouble(objectifConfidence), kweDict.findUnit(context, objectifConfidenceunit));
			        	}
			        	
			        }
				}
				
				// On success the original request text is returned as it was received.
				finalResponse = Response.ok(jsonParam).build();
			}	
		} catch (Exception e) {
			if (context != null) context.abort();
			finalResponse = Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		return finalResponse;
	}
	
	//#######################################################################
	@Path("/delete")
	@PUT
	@Produces({"application/json", "application/ds-json"})
	public Response deletePLMParameter(@Context HttpServletRequest request, @Context HttpServletResponse response, @QueryParam("id") String id) throws Exception {
	
		// Removes either a usage link or the parameter itself, given the id as a query parameter;
		// no transaction is started here.
		matrix.db.Context context = null;
	
		try {
			
			context = getAuthenticatedContext(request, false);
			
			// print bus select dump
			String separator = "|";
			
			// The MQL print returns the ids of incoming ParameterUsage relationships joined by
			// "|"; the loop keeps only the last one, so "a|b|c" gives "c", and empty output leaves
			// relData empty.
			String usageIds = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[]{id, "to[ParameterUsage].id", separator});
			Iterator<String> relIds = FrameworkUtil.split(usageIds, separator).iterator();
			String relData = "";
	        while (relIds.hasNext()) {
	        	relData = relIds.next();
	        }
	        
	        // without usage relationship the object itself is removed
	        if(relData.isEmpty()){
				BusinessObject newParam = new BusinessObject(id);
				newParam.remove(context);
	        }else{
	        	Relationship rel = new Relationship(relData);
	        	rel.remove(context);
	        }
		} catch (Exception e) {
			if (context != null) context.abort();
			return Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		// On success null is returned, which JAX-RS sends as a response with no entity.
		return null;
	}
	
	//#######################################################################
	@GET
	@Path("/getdimensions")
	@Produces({"application/json", "application/ds-json"})
	public Response getDimensions(@Context HttpServletRequest request, @Context HttpServletResponse response) throws Exception {

		// Lists every dimension as objects with nls and value members, sorted by localized label.
		matrix.db.Context context = null;	
		
        List<Map<String, String>> dims = new ArrayList<>();
		
		StringWriter wr = new StringWriter();
	    JsonGenerator gen = Json.createGenerator(wr);
	   
	    // The array is opened before the try; on error this generator is abandoned and a separate
	    // error string is returned instead.
	    gen.writeStartArray();
	    
	    Response respFin = null;
	    
		try {
			// Diagnostic line printed to standard output on every call.
			System.out.println("inside dimensions web service");

			context = getAuthenticatedContext(request, false);
			List<String> allDimensions = ParameterInterfacesServices.getAllDimensions(context);
	           
            int NBDim = allDimensions.size();
        	
            // Each dimension name is paired with its localized label in a small map, so the list
            // can be sorted by label and still written with the internal name.
            for (int i = 0; i < NBDim; i++) {
            	String dimName = allDimensions.get(i);
            	String dimNLS = getDimensionNLS(context, dimName);
            	Map<String,String> dim = new HashMap<>();
            	dim.put(_DIMENSION_NAME, dimName);
            	dim.put(_DIMENSION_NLS, dimNLS);
            	dims.add(dim);
            }
            // on trie la liste selon le nls
            dims.sort(new Comparator<Map<String,String>>() {
	            // Compares labels case-insensitively; when either map is null or the first label
	            // is null or empty, the two entries are reported as equal.
	            @Override
	            public int compare(Map<String, String> o1, Map<String, String> o2) {
	            	
	            	if(null != o1 && null != o2){
	            	
		            	String nls1 =  o1.get(_DIMENSION_NLS);
		            	String nls2 =  o2.get(_DIMENSION_NLS);
		            	if(null != nls1 && !nls1.isEmpty()){
		            		return nls1.compareToIgnoreCase(nls2);
	            		}
	            	}
	            	return 0;
	            }
	        });
            
            // Each entry becomes an object whose nls member is the label and whose value member is
            // the internal name the create endpoint expects in dimension.
            for(Map<String,String> dim : dims){
            	String nls = dim.get(_DIMENSION_NLS);
            	String val = dim.get(_DIMENSION_NAME);
            	
            	gen
		            .writeStartObject()
		            .write("nls", nls)
		    		.write("value", val)
		    		.writeEnd();
            }
	    
			// end JSON
	        gen.writeEnd();
	        
			gen.flush();
			gen.close();
			return Response.ok(wr.toString()).build();
		} catch (Exception e) {
			if (context != null) context.abort();
			respFin = Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		return respFin;
				

		
	}
	
	//#######################################################################
	@POST
	@Path("/getunits")
	@Produces({"application/json", "application/ds-json"})
	public Response getUnits(@Context HttpServletRequest request, @Context HttpServletResponse response, String jsonObj) throws Exception {

		
		// The body is a JSON object with a dimension member; the response is an object with
		// preferredunit and units, or an empty object when the type or magnitude is not found.
		matrix.db.Context context = null;
		
	    JsonObject unitObj = Json.createReader(new StringReader(jsonObj)).readObject();
	    
		StringWriter wr = new StringWriter();
	    JsonGenerator gen = Json.createGenerator(wr);
	   
	    Response respFin = null;
	    
		try {
	        
        	context = getAuthenticatedContext(request, false);
        	IKweType typeDim = KweInterfacesServices.getKweDictionary().findType(context, unitObj.getString("dimension"));
        	// The magnitude name is the dimension with "Parameter" removed, as in creation.
        	IKweMagnitude magn =KweInterfacesServices.getKweDictionary().findMagnitude(context, unitObj.getString("dimension").replace("Parameter", ""));
            gen.writeStartObject();
            if(null != magn && null != typeDim){

            	// The preferred unit is the magnitude's MKS unit, given by symbol and name.
            	String symbol = magn.getMKSUnit().getSymbol();
				String preferredName = magn.getMKSUnit().getName();
				gen
					.writeStartObject("preferredunit")
						.write("symbol", symbol)
						.write("name", preferredName)
					.writeEnd()
					.writeStartArray("units");
            	    // Units related to the dimension type are listed, skipping null entries; value
            	    // is the internal name that creation and update accept as the unit.
            	    List<IKweUnit> relatedUnits = ParameterInterfacesServices.getRelatedUnits(context, typeDim);
	            	
					int nbUnits = relatedUnits.size();

		        	for (int i = 0; i < nbUnits; i++) {
		        		IKweUnit tmpUnit = relatedUnits.get(i);
		        		if(null != tmpUnit){
		    				String nameTMP = tmpUnit.getName();
		    				String nlsTMP = tmpUnit.getNLSName(context);
		    				gen
			            		.writeStartObject()
			            			.write("nls", nlsTMP)
			    					.write("value", nameTMP)
			    				.writeEnd();
		        		}
		        	}
		        	gen.writeEnd();
				}
			// end JSON
			
            gen.writeEnd();
            
			gen.flush();
			gen.close();
			return Response.ok(wr.toString()).build();
		} catch (Exception e) {
			if (context != null) context.abort();
			respFin = Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		return respFin;
				
	}
	
	//#######################################################################
	@POST
	@Path("/getpreferreddimensions")
	@Produces({"application/json", "application/ds-json"})
	public Response getPreferredDimensions(@Context HttpServletRequest request, @Context HttpServletResponse response, String jsonObj) throws Exception {
		
		
		// The body is plain text, not JSON: a semicolon-separated list of dimension names.
		// "Length;AngleParameter" gives values "LengthParameter" and "AngleParameter", each with
		// its localized label, and an empty body gives an empty array.
		matrix.db.Context context = null;	
		StringWriter wr = new StringWriter();
	    JsonGenerator gen = Json.createGenerator(wr);
	   
	    gen.writeStartArray();
	    
	    Response respFin = null;
	    
		try {
			context = getAuthenticatedContext(request, false);
			
			if(!jsonObj.equals("")){
				
				String[] preferredDimensions = jsonObj.split(";");
				
				for (int ind = 0; ind < preferredDimensions.length; ind++) {
					
					String preferredDimension= preferredDimensions[ind];
					String dimName= preferredDimension;
					// The two branches differ only in the value written. The label is computed
					// from the name as given, and getDimensionNLS removes "Parameter" anyway, so
					// both forms give the same label.
					if(!preferredDimension.endsWith("Parameter")){
						dimName = preferredDimension+"Parameter";
						gen
				            .writeStartObject()
				    		.write("nls", getDimensionNLS(context, preferredDimension))
				    		.write("value", dimName)
				    	.writeEnd();
					}else{
						gen
	            			.writeStartObject()
	    					.write("nls", getDimensionNLS(context, preferredDimension))
	    					.write("value", dimName)
	    					.writeEnd();
					}
			
				}
			}
            gen.writeEnd();
            
			gen.flush();
			gen.close();
			return Response.ok(wr.toString()).build();
		} catch (Exception e) {
			if (context != null) context.abort();
			respFin = Response.serverError().entity("{\"status\":\"error\", \"message\":\"" + e.getMessage() +"\"}").build();
		}
		
		return respFin;
	}
	
	
	
    //#######################################################################
	public static String getDimensionNLS(matrix.db.Context context, String dimName)
	{
		
		// Builds a localized label in the session language after removing "Parameter". The basic
		// kinds String, Boolean, Real and Integer read emxFramework.Attribute.Type.<lowercase
		// name> and get their first letter capitalized; every other dimension reads
		// emxFramework.Dimension.DSDim_<name>.
		String nls = "";
		// The locale is built from the session's language string, so labels follow the caller's
		// session.
		String language = context.getSession().getLanguage();
		String dimNLS = dimName.replace("Parameter", "");
		if(dimNLS.equals("String") || dimNLS.equals("Boolean") || dimNLS.equals("Real") || dimNLS.equals("Integer")){
			nls = EnoviaResourceBundle.getProperty(context, frameworkResourceFile,new Locale(language),"emxFramework.Attribute.Type." + dimNLS.toLowerCase());
			String firstLetter = nls.substring(0,1).toUpperCase();
			
			// replaceFirst replaces the first occurrence of the first character with its
			// upper-case form, so "integer" becomes "Integer".
			nls = nls.replaceFirst(nls.substring(0,1), firstLetter);
		}else{
			nls = EnoviaResourceBundle.getProperty(context, frameworkResourceFile,new Locale(language),"emxFramework.Dimension.DSDim_" + dimNLS);
		}

		return nls;
	}

	private StringWriter _GenerateJson(JsonObject jsonObj, Map<String, String> relMap, Map<String, Map<String, String>> atMap) 
	{
		// Re-serializes jsonObj event by event with a generator. It writes atMap members into the
		// object being closed when that object's tracked key has an entry, and appends relMap
		// members to the root object before closing it. A null jsonObj gives an empty writer.
		StringWriter w = new StringWriter();
	    
		// sth to generate
		if(null != jsonObj)
		{
			JsonParserFactory parserFact = Json.createParserFactory(null);
			// createParser on a JsonObject walks the in-memory object as a stream of parse events,
			// so no text parsing is involved.
			JsonParser parser = parserFact.createParser(jsonObj);
			JsonGenerator gen = Json.createGenerator(w);
			
			// var to get stack of item in json
			String keyName = "";
			// phcurrent holds the previous event's name. phparent holds the first key read right
			// after a START_OBJECT while it is empty, and it is cleared at every END_OBJECT. If
			// "attributes" is the root's first member, its owner and revision are written when
			// attributes closes.
			String phcurrent = "";
			String phparent = "";
			// isNestedArray and currentIsAnObject are single flags, not stacks; they decide
			// whether a value is written with its key name or as a bare array element.
			boolean isNestedArray = false;
			boolean currentIsAnObject = false;
			
			while (parser.hasNext()) 
			{
				JsonParser.Event currentEvent = parser.next();
				
				switch (currentEvent) 
				{
				// push element
	            case START_OBJECT:
	                // A keyed object outside an array is opened with its name; an object inside an
	                // array, or the root, is opened anonymously.
	                if(keyName.isEmpty() == false && isNestedArray == false) 
	                {
	                    // begining of parameter
	                	gen.writeStartObject(keyName);
	    			}else
	                {
	                	// begining of object member
	                	gen.writeStartObject();
	                }
	                currentIsAnObject = true;
	                break;
	            case START_ARRAY:
	                // An array opened after a key keeps that key's name; entering an array marks
	                // following scalars as bare elements until an object starts inside it.
	                if(keyName.isEmpty() == true)
	                    gen.writeStartArray();
	                else
	                	gen.writeStartArray(keyName);
	                isNestedArray = true;
	                currentIsAnObject = false;
	                break;
	            case END_OBJECT:
	            	// add info (rel, att ... )
	            	if(null != atMap && !atMap.isEmpty())
	            	{
		            	// The extra members for the key in phparent are written before the object
		            	// closes; with no matching entry, nothing is added.
		            	Map<String, String> map = atMap.get(phparent);
						if(null != map && !map.isEmpty())
						{
							for (Map.Entry<String,String> entry : map.entrySet()) 
							{
				    			String key = entry.getKey();
				    			String att = entry.getValue();
				    			// write what we find
				    			if(!key.isEmpty())
				    			{
				    				gen.write(key, att);
				    			}
							}
						}
	            	}
					phparent = "";
	            	
	            	// The last END_OBJECT is the root's; its writeEnd is skipped so relMap members
	            	// can still be added to the root before the final writeEnd.
	            	if(parser.hasNext())
	            		gen.writeEnd();
	                // The key is cleared after a container closes, so a following bare value is
	                // not written under a stale name.
	                keyName = "";
	                currentIsAnObject = false;
	                break;
	            case END_ARRAY:
	            	if(parser.hasNext())
	            		gen.writeEnd();
	            	keyName = "";
	                isNestedArray = false;
	                break;
	            case KEY_NAME:
	                keyName = parser.getString();
						// phparent is set only by the first key after a START_OBJECT, which ties
						// it to the object that has just been opened.
						if(phparent.isEmpty() == true && phcurrent.equals(JsonParser.Event.START_OBJECT.toString()))
						{
							phparent = keyName;
						}
	                break;
	            case VALUE_FALSE:
	            	if(keyName.isEmpty() == false && ((isNestedArray == false) || currentIsAnObject == true))
	            	{
	            		gen.write(keyName, false);
	                }
	                else
	                {
	                	gen.write(false);
	                }
	                break;
	            case VALUE_NULL:
	            	if(keyName.isEmpty() == false && (isNestedArray == false || currentIsAnObject == true))
	            	{
	            		gen.writeNull(keyName);
	                }
	                else
	                {
	                	gen.writeNull();
	                }
	                break;
	            case VALUE_NUMBER:
	            	// Integral numbers are written through getInt and others through BigDecimal,
	            	// which keeps the exact decimal digits, so 2.50 stays 2.50.
	            	if(parser.isIntegralNumber())
	            	{
	            		int val = parser.getInt();
	            		if(keyName.isEmpty() == false && (isNestedArray == false || currentIsAnObject == true))
		            	{
		            		gen.write(keyName, val);
		                }
		                else
		                {
		                	gen.write(val);
		                }
	            	}else{
	            		BigDecimal big = parser.getBigDecimal();
	            		if(keyName.isEmpty() == false && (isNestedArray == false || currentIsAnObject == true))
		            	{
		            		gen.write(keyName, big);
		                }
		                else
		                {
		                	gen.write(big);
		                }
	            	}
	            	break;
	            case VALUE_STRING:
	            	String tmpStr = parser.getString();
	            	if(keyName.isEmpty() == false && (isNestedArray == false || currentIsAnObject == true))
	            	{
	            		gen.write(keyName, tmpStr);
	                }
	                else
	                {
	                	gen.write(tmpStr);
	                }
	                break;
	            
	            case VALUE_TRUE:
	            	if(keyName.isEmpty() == false && (isNestedArray == false || currentIsAnObject == true))
	            	{
	            		gen.write(keyName, true);
	                }
	                else
	                {
	                	gen.write(true);
	                }
	                break;
	            default:
	            	
	                break;
	            }
				
				// The event name is recorded after it is handled, so the KEY_NAME case can see
				// whether it directly follows a START_OBJECT.
				phcurrent = currentEvent.toString();
			}
			
			//fill rel map if exist
			if(null != relMap && !relMap.isEmpty() )
            {
            	
            	// relMap members are added to the root in HashMap iteration order, and empty keys
            	// are skipped.
            	for (Map.Entry<String,String> entry : relMap.entrySet()) 
    			{
	    			String key = entry.getKey();
	    			String val = entry.getValue();
	    			// write what we find
	    			if(!key.isEmpty())
	    			{
	    				gen.write(key, val);
	    			}
    			}
            }
			

			// end JSON
			gen.writeEnd();
			gen.flush();
			gen.close();
		}
		
		return w;		
	}
	
	
	//#######################################################################
	private boolean _isStringNull(String str)
	{
		// Returns true for null, for the empty string and for the two-character text of a quoted
		// empty string, so a JSON "" that has been turned to text with toString counts as absent.
		boolean isNull = true;
		if (null != str && !str.isEmpty() && !str.equals("") && !str.equals("\"\""))
		{
			isNull = false;
		}
		return isNull;
	}
	//#######################################################################

	
	
	
	
}
