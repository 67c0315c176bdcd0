<%@ include file="/init.jsp" %>

<%
String key = "logos";
String value = ((LayoutSet)formModelBean).getSettingsProperty(key);
%>

<%@ include file="/image_selector.jspf" %>
<%@ include file="/setting.jspf" %>
