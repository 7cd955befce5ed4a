/*
 * End-to-end tests, one per library job, each calling a service against the local server that
 * StandIn starts. Most tests get their credentials from StandIn.token(), which reuses the token
 * AuthenticationService keeps. Expected values are the fixed data of that server, such as CNPJ's
 * clients 10 and 20. Because the server runs for the whole test run, a test that registers data
 * changes what later tests see.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import static br.com.belrelia.pbm.epharma.rest.service.StandIn.CNPJ;
import static br.com.belrelia.pbm.epharma.rest.service.StandIn.token;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.BenefitDTO;
import br.com.belrelia.pbm.epharma.rest.model.BeneficiaryResponseDTO;
import br.com.belrelia.pbm.epharma.rest.model.ClientAssociatedDTO;
import br.com.belrelia.pbm.epharma.rest.model.DataFtpDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationBeneficiaryResponseDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationBeneficiaryValueQuizDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationPageConfigDTO;
import br.com.belrelia.pbm.epharma.rest.model.TokenDTO;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** One test a job of the library, through the services against the stand-in API. */
class JobsTest {

    @Test
    void login() throws Exception {
        // Clearing the kept token makes this login contact the server instead of returning a token
        // an earlier test obtained.
        StandIn.esquecerToken();
        TokenDTO token = AuthenticationService.getInstance().login(StandIn.baseUrl(), StandIn.USUARIO);
        assertEquals(32, token.getAccessToken().length());
        // The expiry must lie more than 50 minutes ahead, so a freshly issued token cannot be one
        // already near its end.
        assertTrue(ZonedDateTime.parse(token.getExpires()).isAfter(ZonedDateTime.now().plusMinutes(50)));
    }

    @Test
    void elegibilidade() throws Exception {
        // RulesTest shows that "20" with the same document yields NotFoundException instead of
        // this result.
        BeneficiaryResponseDTO beneficiario = BeneficiaryService.validarBeneficiario(token(), "10", "12345678909");
        assertEquals("Maria Souza", beneficiario.getName());
        assertTrue(beneficiario.getElegible());
    }

    @Test
    void beneficiarioDoProduto() throws Exception {
        // exists is a Boolean, so assertTrue unboxes it; a null here would throw
        // NullPointerException rather than fail the assertion.
        assertTrue(BenefitService.consultarBeneficiarioProduto(token(), "1", "12345678909", "7891000100103").getExists());
    }

    @Test
    void configuracaoDaPaginaDeRegistro() throws Exception {
        // A one-item EAN list narrows the returned eans to that code, while the fields stay the
        // whole form.
        RegistrationPageConfigDTO config = BenefitService.carregarDadosConfigPaginaRegistro(token(), "1", Arrays.asList("7891000100110"));
        assertEquals(Arrays.asList("nome", "telefone"), config.getFields());
        assertEquals(Arrays.asList("7891000100110"), config.getEans());
        // Passing null instead of a list returns all of benefit 1's EANs, two of them here.
        assertEquals(2, BenefitService.carregarDadosConfigPaginaRegistro(token(), "1", null).getEans().size());
    }

    @Test
    void registroVistoDepoisPelaConsulta() throws Exception {
        BaseUrlToken token = token();
        assertFalse(BenefitService.consultarBeneficiarioProduto(token, "3", "98765432100", "7896000300301").getExists());
        RegistrationBeneficiaryResponseDTO registro = BenefitService.registarBeneficiario(token, "3",
                new RegistrationBeneficiaryValueQuizDTO("98765432100", Collections.singletonMap("nome", "João Lima")));
        assertEquals("98765432100", registro.getBeneficiaryId());
        assertFalse(registro.getProtocol().isEmpty());
        assertTrue(BenefitService.consultarBeneficiarioProduto(token, "3", "98765432100", "7896000300301").getExists());
    }

    @Test
    void beneficiosDoDocumento() throws Exception {
        // Document 12345678909 at CNPJ has exactly one benefit, compared by name.
        List<BenefitDTO> beneficios = BenefitService.getListBenefit(token(), "12345678909", CNPJ);
        assertEquals(Arrays.asList("Desconto Alfa Cardio"), beneficios.stream().map(BenefitDTO::getName).collect(Collectors.toList()));
    }

    @Test
    void clientesAssociados() throws Exception {
        List<ClientAssociatedDTO> clientes = ClientAssociatedService.carregarListaClientesAssociados(token(), CNPJ);
        // List equality also checks order, so the server's ordering of clients 10 then 20 matters.
        assertEquals(Arrays.asList(10, 20), clientes.stream().map(ClientAssociatedDTO::getId).collect(Collectors.toList()));
    }

    @Test
    void beneficiosDasIndustrias() throws Exception {
        List<BenefitDTO> beneficios = IndustryAssociatedService.getListBenefit(token(), CNPJ);
        // Benefit ids 1, 2 and 3 must come back in that order.
        assertEquals(Arrays.asList(1, 2, 3), beneficios.stream().map(BenefitDTO::getId).collect(Collectors.toList()));
    }

    @Test
    void dadosFtpDaLoja() throws Exception {
        // Only host, port and user are checked; the password is not asserted.
        DataFtpDTO ftp = StoreInfoService.carregarDadosFtpLoja(token(), CNPJ);
        assertEquals("ftp.loja1.local", ftp.getHost());
        assertEquals(21, ftp.getPort());
        assertEquals("loja1", ftp.getUsername());
    }
}
