/*
 * Command-line demo that logs in once and reuses the resulting token for four read-only queries.
 * Three queries are about one store CNPJ: its FTP data, its associated clients and its industry
 * benefits. The fourth lists the benefits of one document at that store. Every result is printed
 * to standard output, and any failure ends the program with the thrown exception.
 */
import br.com.belrelia.pbm.epharma.rest.model.Auth;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.BenefitDTO;
import br.com.belrelia.pbm.epharma.rest.model.ClientAssociatedDTO;
import br.com.belrelia.pbm.epharma.rest.model.DataFtpDTO;
import br.com.belrelia.pbm.epharma.rest.model.TokenDTO;
import br.com.belrelia.pbm.epharma.rest.service.AuthenticationService;
import br.com.belrelia.pbm.epharma.rest.service.BenefitService;
import br.com.belrelia.pbm.epharma.rest.service.ClientAssociatedService;
import br.com.belrelia.pbm.epharma.rest.service.IndustryAssociatedService;
import br.com.belrelia.pbm.epharma.rest.service.StoreInfoService;

/** Uso: Example BASE_URL USUARIO SENHA CLIENT_ID CNPJ DOCUMENTO */
public class Example {

    public static void main(String[] args) throws Exception {
        // All six arguments must be given, or indexing args throws ArrayIndexOutOfBoundsException;
        // args[0] serves both as the login base URL and as the base of every later call.
        TokenDTO token = AuthenticationService.getInstance().login(args[0], new Auth(args[1], args[2], args[3]));
        // The "Bearer " prefix is stored inside the token string, so every service below receives
        // it ready to use.
        BaseUrlToken baseUrlToken = new BaseUrlToken(args[0], "Bearer " + token.getAccessToken());

        DataFtpDTO ftp = StoreInfoService.carregarDadosFtpLoja(baseUrlToken, args[4]);
        // Only user, host and port are printed; the password held by DataFtpDTO is never shown.
        System.out.println("FTP da loja: " + ftp.getUsername() + "@" + ftp.getHost() + ":" + ftp.getPort());
        for (ClientAssociatedDTO cliente : ClientAssociatedService.carregarListaClientesAssociados(baseUrlToken, args[4])) {
            System.out.println("Cliente associado: " + cliente.getId() + " " + cliente.getName());
        }
        for (BenefitDTO beneficio : IndustryAssociatedService.getListBenefit(baseUrlToken, args[4])) {
            System.out.println("Benefício das indústrias: " + beneficio.getId() + " " + beneficio.getName());
        }
        // This call takes the document (args[5]) before the CNPJ (args[4]), unlike the calls above
        // that take the CNPJ alone.
        for (BenefitDTO beneficio : BenefitService.getListBenefit(baseUrlToken, args[5], args[4])) {
            System.out.println("Benefício do documento " + args[5] + ": " + beneficio.getId() + " " + beneficio.getName());
        }
    }
}
